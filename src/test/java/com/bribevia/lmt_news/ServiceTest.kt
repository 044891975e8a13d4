package com.bribevia.lmt_news

import android.view.View
import com.bribevia.lmt_news.ui.h5.H5Activity
import com.bribevia.lmt_news.ui.main.MainActivity
import com.bribevia.lmt_news.ui.service.ServiceFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ServiceTest : ContentTest() {

    @Test
    fun twoGridsOpenTheirPagesAndReloadOnTheTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = main.supportFragmentManager.fragments.first { it is ServiceFragment }.view!!
        val government = page.findViewById<View>(R.id.mRecyclerViewGovernment)
        val convenient = page.findViewById<View>(R.id.mRecyclerViewConvenient)
        waitUntil { convenient.texts(R.id.mTvTitle).isNotEmpty() }
        assertEquals(listOf("社保查询", "公积金查询", "不动产登记"), government.texts(R.id.mTvTitle))
        assertEquals(listOf("违章查询", "水电缴费", "公交查询", "天气预报"), convenient.texts(R.id.mTvTitle))

        convenient.row("公交查询").performClick()
        val h5 = shadowOf(main).nextStartedActivity
        assertEquals(H5Activity::class.java.name, h5.component!!.className)
        assertEquals("公交查询", h5.getStringExtra(H5Activity.KEY_TITLE))
        assertEquals("${base}page/gongjiao", h5.getStringExtra(H5Activity.KEY_URL))
        government.row("社保查询").performClick()
        assertEquals("${base}page/shebao", shadowOf(main).nextStartedActivity.getStringExtra(H5Activity.KEY_URL))

        // the services tab asks again and the grids show the list anew
        fun asked() = synchronized(smsLog) { smsLog.count { it.startsWith("service ") } }
        waitUntil { asked() > 0 }
        val before = asked()
        main.findViewById<View>(R.id.mRbService).performClick()
        waitUntil { asked() == before + 1 }
        waitUntil { true }
        assertEquals(listOf("违章查询", "水电缴费", "公交查询", "天气预报"), convenient.texts(R.id.mTvTitle))
    }
}
