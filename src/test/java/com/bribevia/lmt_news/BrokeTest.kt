/*
 * Checks the tip-off screen against the test server. It opens BrokeActivity, finds each tab's
 * fragment by the status it was given, and runs the main looper until that fragment's list fills.
 * One test reads the seeded data of user 10001 to check the tab titles and where the reply line
 * shows. The other registers a fresh user, posts 21 clues through the app's own API, then drives
 * paging, long-click delete and refresh of the pending list. Each wait polls row counts or server
 * log lines (served), because requests finish on other threads.
 */
package com.bribevia.lmt_news

import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.bribevia.lmt_news.dialog.CommonDialog
import com.bribevia.lmt_news.ui.mine.broke.BrokeActivity
import com.bribevia.lmt_news.ui.mine.broke.BrokeFragment
import com.bribevia.lmt_news.weight.BaseSwipeRefreshLayout
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class BrokeTest : MineBase() {

    /**
     * Picks the fragment whose KEY_ACTION argument equals status; the tests use 2, 1 and 4 for the
     * passed, pending and rejected lists they check. first throws if no fragment has that status,
     * and view!! fails if the fragment has no view yet.
     */
    private fun page(a: BrokeActivity, status: Int): View =
            a.supportFragmentManager.fragments.first { it.arguments?.getInt(BrokeFragment.KEY_ACTION) == status }.view!!

    private fun title(row: View) = row.findViewById<TextView>(R.id.mTvTitle).text.toString()

    @Test
    fun threeTabs() {
        loginAs("10001") // read only: the seed data has a tip-off of each status
        val a = Robolectric.buildActivity(BrokeActivity::class.java).setup().get()
        val tabs = a.findViewById<TabLayout>(R.id.mTabLayout)
        assertEquals(listOf("已通过", "待审核", "未通过"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val passed = page(a, 2).findViewById<RecyclerView>(R.id.mRecyclerView)
        val rejected = page(a, 4).findViewById<RecyclerView>(R.id.mRecyclerView)
        val pending = page(a, 1).findViewById<RecyclerView>(R.id.mRecyclerView)
        // All three lists load at once, and waiting on every one of them before any assertion
        // keeps a slow page from failing the single() calls below.
        waitUntil { passed.rows().isNotEmpty() && rejected.rows().isNotEmpty() && pending.rows().isNotEmpty() }
        // single throws if the title is missing or appears twice; a passed tip-off must show no
        // reply line.
        val ok = passed.rows().single { title(it) == "滨江路路灯夜间不亮" }
        assertEquals(View.GONE, ok.findViewById<View>(R.id.mTvReply).visibility)
        // The rejected tip-off must not appear under the other two tabs, so each tab shows only
        // rows of its own status.
        assertFalse("小区门口有人乱停车" in passed.rows().map(::title) + pending.rows().map(::title))
        val no = rejected.rows().single()
        assertEquals("小区门口有人乱停车", title(no))
        assertEquals(View.VISIBLE, no.findViewById<View>(R.id.mTvReply).visibility)
        assertEquals("线索信息不足，未写明小区具体位置，无法核实。", no.findViewById<TextView>(R.id.mTvReply).text.toString())
        assertTrue("楼道灯坏了没人修" in pending.rows().map(::title))
    }

    /**
     * Posts one clue on the calling thread (blockingFirst), with a three-byte body sent as a PNG
     * part; check fails the test at once if the server reports no success, so the later counts
     * rest on every clue having been stored.
     */
    private fun addClue(user: User, title: String) {
        val photo = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("photo", "p.png", RequestBody.create(MediaType.parse("image/png"), byteArrayOf(1, 2, 3))).build()
        check(api.addNewNews(photo, user.id, title, "求助", "内容", "张三", user.mobile, "2024-05-20 08:00:00", "和平街", "1", "1")
                .blockingFirst().isReqSuccess)
    }

    @Test
    fun pagedPendingListRefreshAndDelete() {
        // 21 clues is one more than the first page of 20 that the first wait expects, so the 21st
        // comes on page 2 and the request past it gets an empty page 3.
        val user = newUser()
        (1..21).forEach { addClue(user, "线索$it") }
        val a = Robolectric.buildActivity(BrokeActivity::class.java).setup().get()
        val list = page(a, 1).findViewById<RecyclerView>(R.id.mRecyclerView)
        val data = list.adapter!!
        waitUntil { data.itemCount == 20 }
        // Reaching the last of the 20 rows loads page 2, which brings the count to 21.
        list.scrollToPosition(19)
        waitUntil { data.itemCount == 21 }
        list.scrollToPosition(20) // the last row asks for page 3, which is empty
        // served counts server log lines that hold all four parts, so this waits for exactly one
        // page-3 request of this user's pending list.
        waitUntil { served("clue_list", "userid=${user.id}", "pageindex=3", "type=1") == 1 }
        list.scrollToPosition(0)
        // Newest clues come first, so after scrolling back the top row must be the 21st one
        // posted.
        waitUntil { list.rows().isNotEmpty() && title(list.rows()[0]) == "线索21" }

        // A long click asks for deletion through a CommonDialog, and its left button confirms.
        list.rows()[0].performLongClick()
        val ask = dialog() as CommonDialog
        assertEquals("确定要删除此条爆料吗？", ask.findViewById<TextView>(R.id.mTvMsg).text.toString())
        ask.click(R.id.mTvLeftBtn)
        waitUntil { data.itemCount == 20 }
        assertEquals("删除成功", toast())
        assertEquals("线索20", title(list.rows()[0]))
        // Reads straight from the server what this user still holds; the remaining clues are
        // expected newest first, 20 down to 1.
        val left = api.getBrokeListData(user.id, "100", "1", "1").blockingFirst().data!!.map { it.title }
        assertEquals((20 downTo 1).map { "线索$it" }, left)

        // a refresh starts again at page 1 and replaces the list
        addClue(user, "线索22")
        val refresh = page(a, 1).findViewById<BaseSwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
        refresh.startRefresh()
        // Waits both for the new clue on top and for the spinner to stop, so the count below is
        // read after the refresh has finished.
        waitUntil { list.rows().isNotEmpty() && title(list.rows()[0]) == "线索22" && !refresh.isRefreshing }
        // At most 21 rows: if the refresh appended instead of replacing, the 20 rows shown plus
        // those reloaded would exceed it.
        assertTrue(data.itemCount <= 21)
    }
}
