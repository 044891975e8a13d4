/*
 * Drives the news detail screen under Robolectric against the test news server. Each test opens
 * the activity with the same entity the lists pass, acts on its views, then checks the screen and,
 * through the server's own list calls, what was stored. One test covers the header, posting a
 * comment, liking a comment, collecting and liking the news for a fresh user. One covers the
 * logged-out paths and a news item closed to comments, one the video preview, and one the paging
 * of comments. The tall screen qualifier gives the list room to lay out more rows at once.
 */
package com.bribevia.lmt_news

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.bribevia.lmt_news.ui.account.login.LoginActivity
import com.bribevia.lmt_news.ui.news.NewsContentEntity
import com.bribevia.lmt_news.ui.news.detail.NewsDetailActivity
import com.bribevia.lmt_news.weight.BaseSwipeRefreshLayout
import com.google.gson.Gson
import com.tencent.liteav.demo.play.SuperPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@Config(qualifiers = "w360dp-h1400dp")
class NewsDetailTest : ContentTest() {

    /** Opens the detail as the lists do, with the news the server answers for [id]. */
    private fun open(id: String): NewsDetailActivity {
        // The list call filtered by newsid answers an array, and its first element becomes the
        // entity, so the screen starts from the server's own fields rather than a hand-made
        // object.
        val news = Gson().fromJson(api("news_list", "newsid" to id)["data"].asJsonArray[0], NewsContentEntity::class.java)
        val intent = Intent().putExtra("entity", news)
        return open(NewsDetailActivity::class.java, intent)
    }

    /**
     * A page size of 100 fetches the comments in one page, so the lookups below see every stored
     * comment, not just the first page the screen shows.
     */
    private fun comments(newsId: String) = api("news_comment_list", "newsid" to newsId, "pagesize" to "100")["data"].asJsonArray.map { it.asJsonObject }

    /**
     * Gives the drawable resource id the image was set from, which is how the collected and liked
     * icons are told apart from the plain ones.
     */
    private fun icon(v: ImageView) = shadowOf(v.drawable).createdFromResId

    @Test
    fun showsNewsAndCommentsCollectsAndLikes() {
        val me = newUser().id
        val a = open("1001")
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Comment rows carry a name field, so once one appears, both the detail and the first
        // comment page have been bound.
        waitUntil { rv.texts(R.id.mTvName).isNotEmpty() }
        // Position 0 is the header with the title, source line and body; comment rows start at
        // position 1.
        val header = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("临江市召开全市经济工作会议"), header.texts(R.id.mTvTitle))
        assertEquals(listOf("临江日报    2024-05-20 09:00:00"), header.texts(R.id.mTvFrom))
        val content = header.findViewById<android.widget.TextView>(R.id.mTvContent).text as Spanned
        assertTrue(content.toString().contains("稳住工业基本盘"))
        // The body is parsed into spans, and exactly one image span must be found, with its source
        // on the test server.
        assertEquals("${base}img/news/1001-body.png", content.getSpans(0, content.length, ImageSpan::class.java).single().source)
        assertTrue(rv.all(View::class.java).any { it.id == R.id.mTvContent && (it as android.widget.TextView).text == "会议精神很振奋人心！" })

        // a blank comment is dropped: no request, the text stays
        val et = a.findViewById<EditText>(R.id.mEtComment)
        et.setText("   ")
        et.onEditorAction(EditorInfo.IME_ACTION_SEND)
        // No dialog means no request was started for the blank text.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals("   ", et.text.toString())
        // Adding the user id makes the text unique, so the server lookup below finds this comment
        // and no fixture one.
        et.setText("说得好 $me")
        et.onEditorAction(EditorInfo.IME_ACTION_SEND)
        waitUntil { ShadowToast.getTextOfLatestToast() == "评论成功" }
        assertEquals("", et.text.toString())
        assertTrue(comments("1001").any { it["content"].asString == "说得好 $me" })

        // liking the first comment shown adds one on screen and on the server
        val row = rv.findViewHolderForAdapterPosition(1)!!.itemView
        val text = row.texts(R.id.mTvContent).single()
        // Reading the count first keeps the check independent of the fixture's likes: a comment
        // showing 3 must show 4, and its server support field must be 4.
        val count = row.texts(R.id.mTvZan).single().toInt()
        row.findViewById<View>(R.id.mTvZan).performClick()
        // The holder is looked up again because the row may be rebound after the like.
        waitUntil { rv.findViewHolderForAdapterPosition(1)?.itemView?.texts(R.id.mTvZan) == listOf("${count + 1}") }
        assertEquals(count + 1, comments("1001").first { it["content"].asString == text }["support"].asInt)

        a.findViewById<View>(R.id.mLayoutCollect).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        assertEquals(R.drawable.icon_news_collected, icon(a.findViewById(R.id.mIvCollect)))
        // A fresh user has no other collections, so the list must be exactly this one news id.
        assertEquals(listOf("1001"), apiJson("user_collection_list", "userid" to me).asJsonArray.map { it.asJsonObject["newsId"].asString })

        // the news like toggles: status 1 liked, status 2 no longer
        val zan = a.findViewById<ImageView>(R.id.mIvZan)
        a.findViewById<View>(R.id.mLayoutZan).performClick()
        waitUntil { icon(zan) == R.drawable.icon_news_detail_zan_ed }
        a.findViewById<View>(R.id.mLayoutZan).performClick()
        waitUntil { icon(zan) == R.drawable.icon_news_detail_zan }
    }

    @Test
    fun loggedOutActionsOpenLoginAndClosedNewsTakesNoComment() {
        // No user is created here, so every action below must lead to login instead of a request.
        val a = open("1001")
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { rv.texts(R.id.mTvName).isNotEmpty() }
        val et = a.findViewById<EditText>(R.id.mEtComment)
        et.setText("你好")
        et.onEditorAction(EditorInfo.IME_ACTION_SEND)
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.mTvZan).performClick()
        a.findViewById<View>(R.id.mLayoutCollect).performClick()
        a.findViewById<View>(R.id.mLayoutZan).performClick()
        // Each of the four actions (sending a comment, liking a comment, collecting, liking the
        // news) queues one start of the login screen, and reading the queue four times checks them
        // all in order.
        repeat(4) { assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className) }
        assertNull(ShadowDialog.getLatestDialog())

        // The fixture news 1013 is closed to comments, so its box shows the hint and is disabled.
        val closed = open("1013").findViewById<EditText>(R.id.mEtComment)
        assertEquals("暂不支持评论", closed.hint.toString())
        assertFalse(closed.isEnabled)
    }

    @Test
    fun videoPreviewStartsThePlayer() {
        val a = open("1014")
        // The preview image is found only once the detail has loaded the video news.
        waitUntil { a.findViewById<View>(R.id.mIvVideoPic) != null }
        assertTrue(a.findViewById<View>(R.id.mLayoutParentVideo).isShown)
        val player = a.findViewById<SuperPlayerView>(R.id.mPlayerView)
        assertFalse(player.isShown)
        a.findViewById<View>(R.id.mIvVideoPic).performClick()
        assertTrue(player.isShown)
        assertFalse(a.findViewById<View>(R.id.mLayoutVideo).isShown)
        // The player shows one text built from the title and the video address, which is checked
        // as a whole.
        player.byText("▶ 航拍临江：一江两岸新画卷\n${base}video/1014.mp4")
    }

    @Test
    fun commentsComeInPagesOfTwenty() {
        val me = newUser().id
        // Adding 21 comments directly on the server, one more than a page, needs at least two
        // pages to show.
        repeat(21) { api("new_comment_add", "newsid" to "1016", "userid" to me, "content" to "第${it}条") }
        val total = comments("1016").size
        val logged = smsLog.size
        // Collects the page index of each comment list request logged since this point; only its
        // first character is kept, so this reads pages 1 to 9.
        fun pages() = synchronized(smsLog) { smsLog.drop(logged).filter { "news_comment_list" in it }.map { it.substringAfter("pageindex=").take(1) } }
        val a = open("1016")
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { rv.adapter!!.itemCount > 1 }
        // 21 is the header plus a full first page of 20 comments.
        assertEquals(21, rv.adapter!!.itemCount)   // the header and the first page
        // reaching the end loads the next page; an empty one ends loading
        rv.scrollToPosition(20)
        waitUntil { rv.adapter!!.itemCount == total + 1 }
        rv.scrollToPosition(total)
        // The test expects every comment to fit in two pages, so page 3 comes back with nothing.
        waitUntil { pages() == listOf("1", "2", "3") }
        // Scrolling to the end again must not start a fourth request; the check below would then
        // see an extra page.
        for (p in listOf(0, total, 0)) { rv.scrollToPosition(p); waitUntil { true } }
        // a pull starts again from page 1, replacing the list
        a.findViewById<BaseSwipeRefreshLayout>(R.id.mSwipeRefreshLayout).startRefresh()
        // The refresh asks for page 1 alone, and the list goes back to the header plus 20 rows.
        waitUntil { pages() == listOf("1", "2", "3", "1") && rv.adapter!!.itemCount == 21 }
    }
}
