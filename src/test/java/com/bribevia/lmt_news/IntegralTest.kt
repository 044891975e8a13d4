/*
 * Reads the seeded points of user 10001 on IntegralActivity. The totals at the top must match what
 * the app's API returns. The first tab lists an earned entry and asks for an empty page 2 at its
 * end, and the second tab lists only the one spend.
 */
package com.bribevia.lmt_news

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import com.bribevia.lmt_news.ui.mine.integral.IntegralActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class IntegralTest : MineBase() {

    @Test
    fun pointsTotalsAndTabs() {
        loginAs("10001") // read only: the seed data has points of both kinds
        // Counts the earlier page-2 requests first, because the server log is shared by every test
        // in the JVM.
        val before = served("integrallist", "userid=10001", "pageindex=2", "type=1")
        val a = Robolectric.buildActivity(IntegralActivity::class.java).setup().get()
        val totals = api.getIntegralData("10001").blockingFirst().data!![0]
        waitUntil { a.text(R.id.mTvUseIntegral) == "15" }
        assertEquals(totals.integral, a.text(R.id.mTvIntegral))
        assertEquals(totals.todayintegral, a.text(R.id.mTvTodayIntegral))

        val list = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        // texts adds a space after each TextView's text, hence the trailing space in the expected
        // row.
        waitUntil { list.rows().any { texts(it) == "爆料被采用 2024-05-19 12:00:00 +20 " } }
        list.scrollToPosition(list.adapter!!.itemCount - 1) // the last row asks for page 2, which is empty
        waitUntil { served("integrallist", "userid=10001", "pageindex=2", "type=1") > before }
        // Waits until OkHttp has no running calls, so the page-2 answer cannot land after the tab
        // switch and mix into the new list.
        waitUntil { app.controller.okHttpClient.dispatcher().runningCallsCount() == 0 }

        a.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        waitUntil { list.rows().any { "积分兑换" in texts(it) } }
        assertEquals(listOf("积分兑换：雨伞一把 2024-05-19 15:00:00 -15 "), list.rows().map { texts(it) })
    }
}
