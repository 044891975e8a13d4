package com.bribevia.lmt_news

import android.os.Looper
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import java.io.File
import java.net.ServerSocket
import java.util.concurrent.TimeUnit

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
