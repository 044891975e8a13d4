/*
 * Walks the mine tab of MainActivity from logged out to logged in against the test server. While
 * logged out, every personal row, the sign-in button and the avatar lead to LoginActivity,
 * feedback opens directly, and the version check offers version 2. After newUser stores a login,
 * the fragment reloads the profile on resume. The test then signs in once, opens each personal
 * screen, uploads an avatar and checks that the login row follows a second account.
 */
package com.bribevia.lmt_news

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.bribevia.lmt_news.dialog.CommonDialog
import com.bribevia.lmt_news.ui.account.login.LoginActivity
import com.bribevia.lmt_news.ui.main.MainActivity
import com.bribevia.lmt_news.ui.mine.MineFragment
import com.bribevia.lmt_news.ui.mine.UserInfoEntity
import com.bribevia.lmt_news.ui.mine.broke.BrokeActivity
import com.bribevia.lmt_news.ui.mine.collect.CollectNewsActivity
import com.bribevia.lmt_news.ui.mine.feedback.FeedbackActivity
import com.bribevia.lmt_news.ui.mine.info.PersonalInfoActivity
import com.bribevia.lmt_news.ui.mine.integral.IntegralActivity
import com.bribevia.lmt_news.ui.mine.message.MessageNoticeActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import javax.imageio.ImageIO

class MineTest : MineBase() {

    @Test
    fun mineTab() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = c.get()
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment }.view!!
        val nick = mine.findViewById<TextView>(R.id.mTvNickname)
        val sign = mine.findViewById<TextView>(R.id.mTvSignIn)
        fun click(id: Int) = mine.findViewById<View>(id).performClick()
        assertEquals("点击登录", nick.text.toString())
        // Every one of these must redirect to login while no user is stored.
        val behindLogin = listOf(R.id.mLayoutLogin, R.id.mLayoutMyMessage, R.id.mLayoutBroke, R.id.mLayoutIntegral,
                R.id.mLayoutCollectNews, R.id.mTvSignIn, R.id.mIvAvatar)
        for (id in behindLogin) {
            click(id)
            // nextStarted takes the started intent out of the record, so each click's target is
            // checked on its own.
            assertEquals(LoginActivity::class.java.name, main.nextStarted())
        }
        click(R.id.mLayoutFeedback)
        assertEquals(FeedbackActivity::class.java.name, main.nextStarted())

        // the server's version is 2: the update dialog, whose left button opens the link
        click(R.id.mLayoutUpdateVersion)
        waitUntil { dialog() is CommonDialog }
        assertEquals("1. 新闻详情支持视频播放\n2. 修复已知问题", dialog()!!.findViewById<TextView>(R.id.mTvMsg).text.toString())
        dialog()!!.click(R.id.mTvLeftBtn)
        val view = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // Only the end of the link is checked, because the base address holds a port chosen on
        // each run.
        assertTrue(view.dataString!!.endsWith("/page/download"))
        // installed as version 2, which the server offers: up to date
        shadowOf(main.packageManager).getInternalMutablePackageInfo(main.packageName).versionCode = 2
        click(R.id.mLayoutUpdateVersion)
        waitUntil { toast() == "已经是最新版本了" }

        // logged in: the profile shows on resume, sign-in works once
        val user = newUser()
        // The profile reloads on resume, so pausing and resuming picks up the user that newUser
        // stored.
        c.pause().resume()
        waitUntil { nick.text.toString() == user.mobile }
        assertTrue(sign.isEnabled)
        click(R.id.mTvSignIn)
        waitUntil { sign.text.toString() == "已签到" }
        // Once signed in, the button is disabled and shows the signed-in text.
        assertFalse(sign.isEnabled)
        assertEquals("签到成功，积分+5", toast())
        // The user's signin field on the server reads 0 after the sign-in.
        assertEquals("0", api.getUserInfoData(user.id).blockingFirst().signin)

        val rows = mapOf(R.id.mLayoutMyMessage to MessageNoticeActivity::class.java, R.id.mLayoutBroke to BrokeActivity::class.java,
                R.id.mLayoutIntegral to IntegralActivity::class.java, R.id.mLayoutCollectNews to CollectNewsActivity::class.java)
        // With a stored login, each of these rows opens its own screen instead of login.
        rows.forEach { (id, screen) -> click(id); assertEquals(screen.name, main.nextStarted()) }
        click(R.id.mLayoutLogin)
        val info = shadowOf(main).nextStartedActivity
        assertEquals(PersonalInfoActivity::class.java.name, info.component?.className)
        // The profile screen receives the loaded UserInfoEntity under the extra mEntity, carrying
        // this user's id.
        assertEquals(user.id, (info.getSerializableExtra("mEntity") as UserInfoEntity).userid)

        // avatar: a picked picture is uploaded as it is (under 10 KB)
        click(R.id.mIvAvatar)
        val pick = shadowOf(main).nextStartedActivityForResult
        // The avatar click starts a picker for images and waits for its result.
        assertEquals("image/*", pick.intent.type)
        val png = File(main.cacheDir, "avatar.png")
        // An 8 by 8 PNG is far under 10 KB, so the upload must send its bytes unchanged.
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        waitUntil { served("user_info_headimg", "userid=${user.id}") > 0 }
        val url = api.getUserInfoData(user.id).blockingFirst().headimgurl!!
        // Fetches the stored avatar from the address the server gives back and compares it byte
        // for byte.
        assertArrayEquals(png.readBytes(), URL(url).readBytes())

        // another account logs in: the login row opens its profile, not the one kept
        val other = newUser()
        // Clears earlier starts, so the next one read belongs to this click.
        shadowOf(main).clearNextStartedActivities()
        click(R.id.mLayoutLogin)
        // Waits because the second account's profile is fetched before the screen is started.
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(other.id, (shadowOf(main).nextStartedActivity.getSerializableExtra("mEntity") as UserInfoEntity).userid)
    }
}
