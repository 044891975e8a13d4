/*
 * Drives FeedbackActivity. Input of spaces only is counted by the word counter but refused on
 * submit, with a toast and no dialog. Real text is posted once and answered by a dialog whose left
 * button closes the screen.
 */
package com.bribevia.lmt_news

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bribevia.lmt_news.dialog.CommonDialog
import com.bribevia.lmt_news.ui.mine.feedback.FeedbackActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class FeedbackTest : MineBase() {

    @Test
    fun feedback() {
        val a = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        val content = a.findViewById<EditText>(R.id.mEtContent)
        content.setText("   ")
        // Spaces count toward the 200 shown, but the submit check treats them as empty.
        assertEquals("3/200字", a.text(R.id.mTvWordCount))
        a.findViewById<View>(R.id.mTvSubmit).performClick()
        assertEquals("请输入问题反馈", toast())
        assertNull(dialog())

        // freshMobile adds random digits, so this text is unique and served can count exactly its
        // one request.
        val text = "夜里路灯不亮 " + freshMobile()
        content.setText(text)
        assertEquals("${text.length}/200字", a.text(R.id.mTvWordCount))
        a.findViewById<View>(R.id.mTvSubmit).performClick()
        waitUntil { dialog() is CommonDialog }
        assertEquals("感谢您的反馈，我们会尽快处理", dialog()!!.findViewById<TextView>(R.id.mTvMsg).text.toString())
        assertEquals(1, served("user_feedback", "content=$text"))
        dialog()!!.click(R.id.mTvLeftBtn)
        assertTrue(a.isFinishing)
    }
}
