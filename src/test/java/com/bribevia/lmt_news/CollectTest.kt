/*
 * Checks the collections screen for a fresh user. Two news items are collected through the app's
 * API, and the screen must list them, open a detail screen, delete one and clear the rest, with
 * each change confirmed against what the server returns.
 */
package com.bribevia.lmt_news

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.bribevia.lmt_news.dialog.CommonDialog
import com.bribevia.lmt_news.ui.mine.collect.CollectNewsActivity
import com.bribevia.lmt_news.ui.news.NewsContentEntity
import com.bribevia.lmt_news.ui.news.detail.NewsDetailActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class CollectTest : MineBase() {

    @Test
    fun collections() {
        val user = newUser()
        // 1001 is collected before 1009, yet row 1 opens 1001, so the most recent collection is
        // listed first.
        api.userCollection(user.id, "1001").blockingFirst()
        api.userCollection(user.id, "1009").blockingFirst()
        val a = Robolectric.buildActivity(CollectNewsActivity::class.java).setup().get()
        val list = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { list.rows().size == 2 }
        val titles = list.rows().map { it.findViewById<TextView>(R.id.mTvTitle).text.toString() }
        assertEquals(listOf("滨江公园改造完成 今起开放", "临江市召开全市经济工作会议"), titles)

        list.rows()[1].findViewById<View>(R.id.mTvDetail).performClick()
        // Waits because the detail screen is not started at the moment of the click.
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        val detail = shadowOf(a).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, detail.component?.className)
        assertEquals("1001", (detail.getSerializableExtra("entity") as NewsContentEntity).newsId)

        // Deletes row 0, the item collected last, which leaves only 1001 on the server.
        list.rows()[0].findViewById<View>(R.id.mTvDelete).performClick()
        val ask = dialog() as CommonDialog
        assertEquals("确定删除此条收藏吗？", ask.findViewById<TextView>(R.id.mTvMsg).text.toString())
        ask.click(R.id.mTvLeftBtn)
        waitUntil { list.rows().size == 1 }
        assertEquals(listOf("1001"), api.getUserCollectionList(user.id).blockingFirst().map { it.newsId })

        // The title bar's right button clears all collections behind a confirm dialog of the same
        // kind.
        a.findViewById<View>(R.id.mLayoutRight).performClick()
        val clear = dialog() as CommonDialog
        assertEquals("确定清空收藏吗？", clear.findViewById<TextView>(R.id.mTvMsg).text.toString())
        clear.click(R.id.mTvLeftBtn)
        // Checks the adapter's count rather than the laid-out rows, so the empty state is read
        // directly.
        waitUntil { list.adapter!!.itemCount == 0 }
        assertTrue(api.getUserCollectionList(user.id).blockingFirst().isEmpty())
    }
}
