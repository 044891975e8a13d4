/*
 * Drives the video tab of the main screen and the live detail screen. videoTab opens the main
 * activity, switches to the video tab and returns the video fragment, whose child fragments hold
 * the TV list and the live web page. One test checks the TV list's request for the current month,
 * the live page's web history and the live detail list. The other loads a month of programmes into
 * the TV adapter and checks how date groups expand, which programme plays and which date is
 * marked.
 */
package com.bribevia.lmt_news

import android.support.v7.widget.RecyclerView
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.bribevia.lmt_news.adapter.TVDemandAdapter
import com.bribevia.lmt_news.ui.main.MainActivity
import com.bribevia.lmt_news.ui.video.LiveBroadcastFragment
import com.bribevia.lmt_news.ui.video.TVDemandFragment
import com.bribevia.lmt_news.ui.video.VideoFragment
import com.bribevia.lmt_news.ui.video.detail.LiveBroadcastDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.time.LocalDate
import java.util.Calendar

@Config(qualifiers = "w360dp-h1000dp")
class VideoTest : ContentTest() {

    private fun videoTab(): Pair<MainActivity, VideoFragment> {
        val main = open(MainActivity::class.java)
        main.findViewById<View>(R.id.mRbVideo).performClick()
        // The fragment is found by its type among those the main activity holds.
        return main to main.supportFragmentManager.fragments.first { it is VideoFragment } as VideoFragment
    }

    @Test
    fun tvPageAsksThisMonthLivePageLoadsLinkFiveAndGoesBack() {
        val now = Calendar.getInstance()
        val (main, video) = videoTab()
        // Calendar months count from 0, hence the +1, so the logged request must name this year
        // and month with a page size of 31.
        waitUntil { synchronized(smsLog) { smsLog.any { "pagesize=31" in it && "year=${now.get(Calendar.YEAR)}, month=${now.get(Calendar.MONTH) + 1}," in it } } }
        val tv = video.childFragmentManager.fragments.first { it is TVDemandFragment }.view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { (tv.adapter as TVDemandAdapter).data.any { it.date == LocalDate.now().toString() } }

        // The click goes to the parent of the tab's label, the view that handles it.
        main.window.decorView.byText("活动直播").let { it.parent as View }.performClick()
        val web = video.childFragmentManager.fragments.first { it is LiveBroadcastFragment }.view!!.findViewById<WebView>(R.id.mWebView)
        waitUntil { shadowOf(web).lastLoadedUrl == "${base}page/live" }
        web.follow("${base}page/live2")
        // Going back steps through the web history to the first page.
        backThroughHistory(main, web)
        assertEquals("${base}page/live", web.originalUrl)

        val detail = open(LiveBroadcastDetailActivity::class.java)
        detail.window.decorView.byText("活动直播")
        // The live detail list shows 14 rows.
        assertEquals(14, detail.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun tvGroupsOpenOneAtATimeAndAProgrammePlays() {
        // in place: the page's own answer (no programmes this month) is in before the month below
        val (_, video) = inPlace { videoTab().also { waitUntil { true } } }
        val page = video.childFragmentManager.fragments.first { it is TVDemandFragment }.view!!
        val rv = page.findViewById<RecyclerView>(R.id.mRecyclerView)
        // a month with programmes, as the server answers the page's own request
        val may = Apps.getInstance().controller.apiServer.getTVDemandData("31", "1", "", "", "", "0", "", "", "2024", "5", "").blockingFirst()
        (rv.adapter as TVDemandAdapter).setNewData(may.data)
        waitUntil { true }
        val dates = listOf("2024-05-20", "2024-05-19", "2024-05-18")
        fun expanded() = dates.filter { rv.row(it).findViewById<View>(R.id.mLayoutList).isShown }
        // The first date is open on load.
        assertEquals(listOf("2024-05-20"), expanded())
        rv.row("2024-05-19").performClick()
        waitUntil { true }
        // Opening a second date closes the first, so only one group is open at a time.
        assertEquals(listOf("2024-05-19"), expanded())
        rv.row("2024-05-19").performClick()
        waitUntil { true }
        // Tapping the open date again closes it, leaving none open.
        assertEquals(emptyList<String>(), expanded())
        rv.row("2024-05-20").performClick()
        waitUntil { true }
        // After each tap, the main looper runs for 1 s so the player and list updates finish
        // before the checks.
        fun tap(text: String) = rv.row(text).performClick().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        tap("民生直通车")
        page.byText("▶ 民生直通车\n${base}video/tv-0520-2.mp4")
        // a programme of another date: that date alone is marked, also once the groups are bound again
        listOf("2024-05-19", "文旅临江", "2024-05-18").forEach { tap(it) }
        page.byText("▶ 文旅临江\n${base}video/tv-0519-2.mp4")
        val blue = page.context.getColor(R.color.colorBlue1)
        // Only the date of the playing programme, the second in dates, takes the blue color.
        assertEquals(listOf(false, true, false), dates.map { rv.byText(it).currentTextColor == blue })
        // a row bound again keeps one divider
        dates.forEach { assertEquals(1, rv.row(it).findViewById<RecyclerView>(R.id.mRecycler).itemDecorationCount) }
    }
}
