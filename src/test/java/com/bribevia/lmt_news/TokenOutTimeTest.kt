package com.bribevia.lmt_news

import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.net.TokenOutTimeException
import com.bribevia.lmt_news.ui.account.bind.BindMobileActivity
import com.bribevia.lmt_news.ui.account.login.LoginActivity
import com.bribevia.lmt_news.ui.mine.feedback.FeedbackActivity
import com.bribevia.lmt_news.utils.SPUtils
import io.reactivex.Observable
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class TokenOutTimeTest : MineBase() {

    @Test
    fun expiredTokenLogsOut() {
        loginAs("10001") // only stored here
        val behind = Robolectric.buildActivity(BindMobileActivity::class.java).setup().pause().stop().get()
        val front = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        var result: BaseEntity? = BaseEntity()
        Observable.error<BaseEntity>(TokenOutTimeException("登录已过期，请重新登录")).compose(front.observableToMain())
                .subscribe(object : BaseResultObserver<BaseEntity>() {
                    override fun onRequestComplete(r: BaseEntity?) { result = r }
                })
        waitUntil { result == null }
        assertEquals("登录已过期，请重新登录", toast())
        assertTrue(behind.isFinishing && front.isFinishing)
        assertEquals("", SPUtils.getUserId(app))
        assertEquals(LoginActivity::class.java.name, front.nextStarted())
        assertNull(behind.nextStarted())
    }
}
