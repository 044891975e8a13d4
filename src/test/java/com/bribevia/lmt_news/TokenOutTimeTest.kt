/*
 * Checks that a 401 from the server logs the user out on every open screen.
 */
package com.bribevia.lmt_news

import com.bribevia.lmt_news.ui.account.bind.BindMobileActivity
import com.bribevia.lmt_news.ui.account.login.LoginActivity
import com.bribevia.lmt_news.ui.mine.message.MessageNoticeActivity
import com.bribevia.lmt_news.utils.SPUtils
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class TokenOutTimeTest : MineBase() {

    @Test
    fun loginTheServerNoLongerKnowsLogsOut() {
        loginAs("99999") // the server has no such user
        // Pausing and stopping this activity makes it a screen in the background.
        val behind = Robolectric.buildActivity(BindMobileActivity::class.java).setup().pause().stop().get()
        val front = Robolectric.buildActivity(MessageNoticeActivity::class.java).setup().get()
        // The notice request sent with this token must be logged as answered 401, and the front
        // screen must finish.
        waitUntil { front.isFinishing && served("user_notice", "token=99999", "-> 401") > 0 }
        assertEquals("登录已过期，请重新登录", toast())
        assertTrue(behind.isFinishing)
        assertEquals("", SPUtils.getUserId(app))
        assertEquals(LoginActivity::class.java.name, front.nextStarted())
        // Only the front screen starts login; the one behind just closes.
        assertNull(behind.nextStarted())
    }
}
