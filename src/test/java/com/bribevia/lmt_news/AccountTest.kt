/*
 * Runs the account screens against the server. One test registers and then resets a password
 * through the forms opened from LoginActivity, checking the verification countdown and the values
 * handed back, and then logs in. The other checks that each form reports the first missing or
 * wrong field. Forms are started by hand from the intents LoginActivity records, and their results
 * are fed back with receiveResult.
 */
package com.bribevia.lmt_news

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.bribevia.lmt_news.ui.account.bind.BindMobileActivity
import com.bribevia.lmt_news.ui.account.forget.ForgetActivity
import com.bribevia.lmt_news.ui.account.login.LoginActivity
import com.bribevia.lmt_news.ui.account.register.RegisterActivity
import com.bribevia.lmt_news.utils.SPUtils
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class AccountTest : MineBase() {
    private val fields = listOf(R.id.mEtPhone, R.id.mEtVerifyCode, R.id.mEtPassword, R.id.mEtRePassword)

    /**
     * zip stops at the shorter list, so fill with two values sets only phone and code and leaves
     * the other fields as they were.
     */
    private fun Activity.fill(vararg values: String) = fields.zip(values).forEach { (id, v) -> findViewById<EditText>(id).setText(v) }

    /** Opens the form [button] starts from [login], gets a code, submits, and hands the result back to login. */
    private fun form(login: Activity, button: Int, type: String, submit: Int, mobile: String, password: String) {
        login.findViewById<View>(button).performClick()
        val started = shadowOf(login).nextStartedActivityForResult
        // The class comes from the recorded intent, so one helper opens either form.
        val form = Robolectric.buildActivity(Class.forName(started.intent.component!!.className) as Class<Activity>, started.intent).setup().get()
        form.fill(mobile)
        form.findViewById<View>(R.id.mTvGetVerify).performClick()
        val code = smsCode(mobile, type)
        waitUntil { !form.findViewById<View>(R.id.mTvGetVerify).isEnabled }
        // The countdown starts at 5:00 and reads 30s after 4 min 30 s of looper time. It
        // re-enables at the full 5 minutes.
        assertEquals("5:00", form.text(R.id.mTvGetVerify))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4).plusSeconds(30))
        assertEquals("30s", form.text(R.id.mTvGetVerify))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(form.findViewById<View>(R.id.mTvGetVerify).isEnabled)
        assertEquals("获取验证码", form.text(R.id.mTvGetVerify))
        // The password field gets a leading space and the repeat does not, so the form must trim
        // for the two to match and for login to receive the plain password.
        form.fill(mobile, code, " $password", password)
        form.findViewById<View>(submit).performClick()
        waitUntil { form.isFinishing }
        // Hands the form's result code and intent to LoginActivity.onActivityResult under the
        // recorded request.
        shadowOf(login).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        assertEquals(mobile, login.text(R.id.mEtMobile))
        assertEquals(password, login.text(R.id.mEtPassword))
    }

    @Test
    fun registerResetAndLogin() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val mobile = freshMobile()
        form(login, R.id.mTvRegister, "1", R.id.mTvRegister, mobile, "abc123")
        assertEquals("注册成功", toast())
        form(login, R.id.mTvForget, "2", R.id.mTvUpdatePassword, mobile, "new456")
        assertEquals("密码修改成功，请重新登录", toast())

        // The old password must now be refused; the mobile is still filled in from the forget
        // form.
        login.findViewById<EditText>(R.id.mEtPassword).setText("abc123")
        login.findViewById<View>(R.id.mBtnLogin).performClick()
        waitUntil { toast() == "密码错误" }
        assertFalse(login.isFinishing)
        login.findViewById<EditText>(R.id.mEtPassword).setText("new456")
        login.findViewById<View>(R.id.mBtnLogin).performClick()
        waitUntil { login.isFinishing }
        assertEquals("登录成功", toast())
        // The stored id must match the one a direct login returns.
        assertEquals(api.login(mobile, "new456").blockingFirst().userid, SPUtils.getUserId(app))
    }

    @Test
    fun formChecksInOrder() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.mBtnLogin).performClick()
        assertEquals("请输入手机号码", toast())
        login.findViewById<EditText>(R.id.mEtMobile).setText("13800000000")
        login.findViewById<View>(R.id.mBtnLogin).performClick()
        assertEquals("请输入密码", toast())

        for ((form, submit) in listOf(RegisterActivity::class.java to R.id.mTvRegister, ForgetActivity::class.java to R.id.mTvUpdatePassword)) {
            val a = Robolectric.buildActivity(form).setup().get()
            a.findViewById<View>(R.id.mTvGetVerify).performClick()
            assertEquals("请输入手机号码", toast())
            val values = listOf("13800000000", "123456", "111111", "111112")
            val messages = listOf(if (form == RegisterActivity::class.java) "请输入手机号码" else "请输入手机号",
                    "请输入验证码", "请输入密码", "请输入重复密码", "两次密码不一致")
            // Step i fills the first i values and puts two spaces in field i, which must count as
            // empty; for example, i = 2 leaves the password blank and gives 请输入密码. At i = 4 all
            // fields are set with differing passwords, so getOrElse falls back to the phone field
            // and appends nothing.
            messages.forEachIndexed { i, msg ->
                a.fill(*values.take(i).toTypedArray())
                a.findViewById<EditText>(fields.getOrElse(i) { fields[0] }).append(if (i < 4) "  " else "")
                a.findViewById<View>(submit).performClick()
                assertEquals(msg, toast())
            }
        }
        // No failed check may lead to any dialog being shown.
        assertNull(ShadowDialog.getLatestDialog())

        val bind = Robolectric.buildActivity(BindMobileActivity::class.java).setup().get()
        bind.findViewById<View>(R.id.mLayoutBack).performClick()
        assertTrue(bind.isFinishing)
    }
}
