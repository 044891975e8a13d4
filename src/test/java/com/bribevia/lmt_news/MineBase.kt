package com.bribevia.lmt_news

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bribevia.lmt_news.ui.account.login.LoginUserEntity
import com.bribevia.lmt_news.utils.SPUtils
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import kotlin.random.Random

/** Helpers of the mine-tab tests: own users on the server, the login as LoginActivity stores it, views. */
abstract class MineBase : AppTest() {
    class User(val mobile: String, val id: String)

    val app: Apps get() = Apps.getInstance()
    val api get() = app.controller.apiServer

    fun freshMobile() = "166" + "%08d".format(Random.nextInt(100_000_000))

    /** The code the server texted to [mobile] for [type] (1 register, 2 reset). */
    fun smsCode(mobile: String, type: String): String {
        var line: String? = null
        waitUntil { line = synchronized(smsLog) { smsLog.lastOrNull { "to $mobile:" in it && "type $type" in it } }; line != null }
        return Regex("验证码 (\\d{6})").find(line!!)!!.groupValues[1]
    }

    /** Registers a new user on the server (password 111111) and logs in as it. */
    fun newUser(): User {
        val mobile = freshMobile()
        api.getSmsCode(mobile, "1").blockingFirst()
        check(api.register(mobile, mobile, "111111", smsCode(mobile, "1"), "").blockingFirst().isReqSuccess)
        return User(mobile, api.login(mobile, "111111").blockingFirst().userid!!).also { loginAs(it.id) }
    }

    fun loginAs(id: String) = SPUtils.setUserInfo(app, LoginUserEntity().apply { userid = id })

    /** How many calls the server logged with all these parts. */
    fun served(vararg parts: String) = synchronized(smsLog) { smsLog.count { l -> parts.all { it in l } } }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Dialog.click(id: Int) = findViewById<View>(id).performClick()
    fun next(a: Activity): String? = shadowOf(a).nextStartedActivity?.component?.className

    /** The views of the rows laid out, and their texts joined. */
    fun RecyclerView.rows(): List<View> = (0 until childCount).map { getChildAt(it) }
    fun texts(v: View): String = when (v) {
        is TextView -> v.text.toString() + " "
        is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }
    fun <T : View> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }
}
