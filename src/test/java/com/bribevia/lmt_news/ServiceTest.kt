/*
 * Checks the services tab of the main screen. Two grids, government and convenience, list their
 * service titles. Each tap starts the web page activity with the title and page address as extras.
 * Tapping the tab again asks for the lists anew, and the adapters are compared by identity to show
 * that both grids were rebuilt rather than refreshed.
 */
package com.bribevia.lmt_news

import android.support.v7.widget.RecyclerView
import android.view.View
import com.bribevia.lmt_news.ui.h5.H5Activity
import com.bribevia.lmt_news.ui.main.MainActivity
import com.bribevia.lmt_news.ui.service.ServiceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ServiceTest : ContentTest() {

    @Test
    fun twoGridsOpenTheirPagesAndReloadOnTheTab() = inPlace {
        val main = open(MainActivity::class.java)
        waitUntil { true }
        val page = main.supportFragmentManager.fragments.first { it is ServiceFragment }.view!!
        val government = page.findViewById<RecyclerView>(R.id.mRecyclerViewGovernment)
        val convenient = page.findViewById<RecyclerView>(R.id.mRecyclerViewConvenient)
        assertEquals(listOf("社保查询", "公积金查询", "不动产登记"), government.texts(R.id.mTvTitle))
        assertEquals(listOf("违章查询", "水电缴费", "公交查询", "天气预报"), convenient.texts(R.id.mTvTitle))

        convenient.row("公交查询").performClick()
        // nextStartedActivity takes the queued start, so each tap is checked against its own
        // intent.
        val h5 = shadowOf(main).nextStartedActivity
        assertEquals(H5Activity::class.java.name, h5.component!!.className)
        assertEquals("公交查询", h5.getStringExtra(H5Activity.KEY_TITLE))
        assertEquals("${base}page/gongjiao", h5.getStringExtra(H5Activity.KEY_URL))
        government.row("社保查询").performClick()
        assertEquals("${base}page/shebao", shadowOf(main).nextStartedActivity.getStringExtra(H5Activity.KEY_URL))

        // the services tab asks again and both grids are built anew
        val old = listOf(government.adapter, convenient.adapter)
        main.findViewById<View>(R.id.mRbService).performClick()
        waitUntil { true }
        assertTrue(government.adapter !== old[0] && convenient.adapter !== old[1])
        // The rebuilt convenience grid holds the same four titles in the same order.
        assertEquals(listOf("违章查询", "水电缴费", "公交查询", "天气预报"), convenient.texts(R.id.mTvTitle))
    }
}
