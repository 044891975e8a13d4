package com.bribevia.lmt_news

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.bribevia.lmt_news.ui.account.login.LoginUserEntity
import com.bribevia.lmt_news.utils.SPUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Base of the screen tests: the news server's stand-in (stubs/server) runs once for the whole JVM,
 * and the app's address setting points at it before the app starts.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
abstract class AppTest {

    companion object {
        private const val KEY = "lmt_news.base_url"

        @JvmStatic
        @BeforeClass
        fun startServer() {
            synchronized(System.getProperties()) {
                if (System.getProperty(KEY) != null) return
                val port = ServerSocket(0).use { it.localPort }
                val java = File(System.getProperty("java.home"), "bin/java").path
                val process = ProcessBuilder(java, "stubs/server/NewsServer.java", "$port")
                        .redirectErrorStream(true).start()
                Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
                val lines = process.inputStream.bufferedReader()
                val ready = lines.readLine() ?: error("news server did not start")
                check(ready.startsWith("news server on")) { ready }
                // keeps reading so the server never blocks on a full pipe; codes texted go to smsLog
                Thread { lines.forEachLine { synchronized(smsLog) { smsLog.add(it) } } }.apply { isDaemon = true }.start()
                System.setProperty(KEY, "http://127.0.0.1:$port/")
            }
        }

        /** What the server printed; a texted code stands in it. */
        val smsLog = ArrayList<String>()
    }

    class User(val mobile: String, val id: String)

    fun freshMobile() = "166" + "%08d".format(Random.nextInt(100_000_000))

    /** The code the server texted to [mobile] for [type] (1 register, 2 reset). */
    fun smsCode(mobile: String, type: String): String {
        var line: String? = null
        waitUntil { line = synchronized(smsLog) { smsLog.lastOrNull { "to $mobile:" in it && "type $type" in it } }; line != null }
        return Regex("验证码 (\\d{6})").find(line!!)!!.groupValues[1]
    }

    /** Registers a new user on the server (password 111111) through the app's requests and logs in as it. */
    fun newUser(): User {
        val api = Apps.getInstance().controller.apiServer
        val mobile = freshMobile()
        api.getSmsCode(mobile, "1").blockingFirst()
        check(api.register(mobile, mobile, "111111", smsCode(mobile, "1"), "").blockingFirst().isReqSuccess)
        return User(mobile, api.login(mobile, "111111").blockingFirst().userid!!).also { loginAs(it.id) }
    }

    /** Stores the user as LoginActivity does. */
    fun loginAs(id: String) = SPUtils.setUserInfo(Apps.getInstance(), LoginUserEntity().apply { userid = id })

    fun <T : View> View.all(type: Class<T>): List<T> {
        val found = ArrayList<T>()
        if (type.isInstance(this)) found.add(type.cast(this)!!)
        if (this is ViewGroup) (0 until childCount).forEach { found.addAll(getChildAt(it).all(type)) }
        return found
    }

    fun Activity.nextStarted(): String? = shadowOf(this).nextStartedActivity?.component?.className

    /** Presses back until [web] has no history, then once more, which leaves [activity]. */
    fun backThroughHistory(activity: Activity, web: WebView) {
        assertTrue(web.canGoBack())
        while (web.canGoBack()) {
            activity.onBackPressed()
            assertFalse(activity.isFinishing)
        }
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** Runs [block] with the app's requests made in place, so all answers are in once the looper idles. */
    fun <T> inPlace(block: () -> T): T {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try { return block() } finally { RxJavaPlugins.reset() }
    }

    /** Runs the main looper until [done] holds: requests finish on other threads. */
    fun waitUntil(seconds: Long = 30, done: () -> Boolean) {
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
