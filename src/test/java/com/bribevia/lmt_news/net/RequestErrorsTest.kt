/*
 * Tests how the app handles request errors. send runs an API call the way screens do, on an io
 * thread observed on the main thread through BaseResultObserver, and returns the status and the
 * latest toast. The tests show that a proxy in system properties, or no active network, stops a
 * request before it reaches the news server, counted from the server's log. They also map each
 * error kind to its toast, with only the token error posting an event, and check that a plain GET
 * carries the login data.
 */
package com.bribevia.lmt_news.net

import android.content.Context
import android.net.ConnectivityManager
import com.bribevia.lmt_news.AppTest
import com.bribevia.lmt_news.Apps
import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.entity.TokenOutTimeEvent
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import retrofit2.Response
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class RequestErrorsTest : AppTest() {

    private val api get() = Apps.getInstance().controller.apiServer
    /**
     * Counts token events received while this test is registered on the event bus.
     */
    private var tokenEvents = 0

    @After
    fun clearProxy() = listOf("http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort")
            .forEach { System.clearProperty(it) }

    @Subscribe
    fun onTokenOut(event: TokenOutTimeEvent) {
        tokenEvents++
    }

    /** Sends [call] as the screens do; gives the status that came back (null on an error) and the toast. */
    private fun send(call: Observable<out Any>): Pair<String?, CharSequence?> {
        // Clears toasts from earlier calls, so a null toast means this call raised none.
        ShadowToast.reset()
        var done = false
        var status: String? = null
        call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseResultObserver<Any>() {
                    override fun onRequestComplete(result: Any?) {
                        // The observer also calls back on errors, with no entity, so the status
                        // stays null in that case.
                        status = (result as? BaseEntity)?.status
                        done = true
                    }
                })
        // The callback lands on the main thread, so the test waits for it instead of reading the
        // result at once.
        waitUntil { done }
        return status to ShadowToast.getTextOfLatestToast()
    }

    /** Service lists the news server has answered (it prints one line for each). */
    private fun served() = synchronized(smsLog) { smsLog.count { it.startsWith("service ") } }

    @Test
    fun proxyOrNoNetworkStopsTheRequestBeforeItIsSent() {
        // The count taken first lets the end check that only the third call reached the server.
        val before = served()
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "8888")
        assertEquals(null to "请关闭网络代理", send(api.getServiceUrl()))
        clearProxy()
        val manager = Apps.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        val network = shadowOf(manager)
        // With no active network, the request is refused before it is sent.
        network.setActiveNetworkInfo(null)
        assertEquals(null to "当前设备无网络", send(api.getServiceUrl()))
        // The saved network info is restored, so the next call goes through with status 1.
        network.setActiveNetworkInfo(info)
        assertEquals("1" to null, send(api.getServiceUrl()))
        waitUntil { served() > before }
        // Exactly one new log line means the two refused calls never reached the server.
        assertEquals(before + 1, served())
    }

    @Test
    fun aProxyNeedsHostAndPortOfOneScheme() {
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", "8888")
        // An http host with an https port does not count as a proxy, so the call goes through.
        assertEquals("1" to null, send(api.getServiceUrl()))
        System.setProperty("https.proxyHost", "127.0.0.1")
        // Now https has both a host and a port, and the call is stopped.
        assertEquals(null to "请关闭网络代理", send(api.getServiceUrl()))
    }

    @Test
    fun eachErrorKindHasItsMessage() {
        val kinds = listOf(
                TokenOutTimeException("登录已过期") to "登录已过期",
                HttpException(Response.error<Any>(500, ResponseBody.create(null, ""))) to "无法连接到服务器",
                ProxyInterceptException() to "请关闭网络代理",
                NetworkException() to "当前设备无网络",
                SocketTimeoutException() to "请求超时",
                SocketException() to "请求超时",
                UnknownHostException() to "您的手机网络不通畅，请检查网络",
                ConnectException() to "您的手机网络不通畅，请检查网络",
                MalformedJsonException("") to "数据异常，解析失败",
                JsonSyntaxException("") to "数据异常，解析失败",
                IllegalStateException() to "请求出现错误")
        // Registering is what lets onTokenOut count; unregistering in finally keeps the
        // registration from leaking into other tests if an assertion fails.
        EventBus.getDefault().register(this)
        try {
            // The error's text is the assertion message, naming which kind failed.
            for ((error, message) in kinds) assertEquals("$error", null to message, send(Observable.error<Any>(error)))
        } finally {
            EventBus.getDefault().unregister(this)
        }
        // Of the eleven kinds, only the token error posts the event.
        assertEquals(1, tokenEvents)
    }

    @Test
    fun aGetCarriesTheLoginInItsQuery() {
        loginAs("10001")
        // The base url comes from a system property, and the call goes straight through the app's
        // own client.
        val get = Request.Builder().url(System.getProperty("lmt_news.base_url") + "data.ashx?action=version").build()
        Apps.getInstance().controller.okHttpClient.newCall(get).execute().use { assertEquals(200, it.code()) }
        // The server's log line for this action must show the login mark and token 10001, which
        // the client adds to the query.
        waitUntil { synchronized(smsLog) { smsLog.any { it.startsWith("version ") && "loginMark=" in it && "token=10001" in it } } }
    }

    @Test
    fun aRefusalShowsTheServersMessage() {
        // The server refuses a wrong password with status 0 and its own message, which becomes the
        // toast.
        assertEquals("0" to "密码错误", send(api.login("13800000000", "not-the-password")))
    }
}
