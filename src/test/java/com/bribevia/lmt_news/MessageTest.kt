/*
 * Exercises the notice list of a fresh user with two MessageNoticeActivity screens open at once.
 * Both must first show the one notice that registration leaves. One screen deletes it through the
 * long-click dialog, and the other is then refreshed to show the empty result.
 */
package com.bribevia.lmt_news

import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.bribevia.lmt_news.dialog.CommonDialog
import com.bribevia.lmt_news.ui.mine.message.MessageNoticeActivity
import com.bribevia.lmt_news.weight.BaseSwipeRefreshLayout
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class MessageTest : MineBase() {

    @Test
    fun messagesRefreshAndDelete() {
        val user = newUser() // registering leaves one notice
        val shown = Robolectric.buildActivity(MessageNoticeActivity::class.java).setup().get()
        val other = Robolectric.buildActivity(MessageNoticeActivity::class.java).setup().get()
        val list = other.findViewById<RecyclerView>(R.id.mRecyclerView)
        val shownList = shown.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!
        // Both screens load page 1 and then the empty page 2, which is why the wait below expects
        // two page-2 requests for this user.
        waitUntil { list.rows().size == 1 && shownList.itemCount == 1 }
        assertTrue(texts(list.rows()[0]).startsWith("系统通知 "))
        assertTrue(texts(list.rows()[0]).endsWith(" 欢迎使用临江新闻客户端。 "))
        // the empty second page asked for by the last row adds nothing
        waitUntil { served("user_notice", "userid=${user.id}", "pageindex=2") == 2 }

        list.rows()[0].performLongClick()
        val ask = dialog() as CommonDialog
        assertEquals("删除此条消息？", ask.findViewById<TextView>(R.id.mTvMsg).text.toString())
        // The right button cancels, and the row stays.
        ask.click(R.id.mTvRightBtn)
        assertEquals(1, list.rows().size)
        list.rows()[0].performLongClick()
        // The left button confirms: the row goes, and the server's list is empty afterwards.
        dialog()!!.click(R.id.mTvLeftBtn)
        waitUntil { list.rows().isEmpty() }
        assertEquals("删除成功", toast())
        assertTrue(api.messageNoticeList(user.id, "20", "1").blockingFirst().data!!.isEmpty())

        // a refresh starts again at page 1 and replaces the list
        val refresh = shown.findViewById<BaseSwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
        // The other screen still shows its old row; refreshing reloads page 1 and replaces the
        // list with nothing.
        refresh.startRefresh()
        waitUntil { shownList.itemCount == 0 }
        assertFalse(refresh.isRefreshing)
    }
}
