package com.bribevia.lmt_news

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.luck.picture.lib.config.PictureConfig
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL
import java.net.URLEncoder

/** Helpers of the content screens' tests: the server asked directly, a fresh user, views, picks. */
abstract class ContentTest : AppTest() {

    val base: String get() = System.getProperty("lmt_news.base_url")!!

    private val opened = ArrayList<ActivityController<*>>()

    /** Starts an activity as the system does; it is destroyed after the test. */
    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
            Robolectric.buildActivity(type, intent).setup().also { opened.add(it) }.get()

    @After
    fun destroyOpened() = opened.forEach { it.pause().stop().destroy() }

    /** Asks the server directly, for a test's own setup and to read what the server holds. */
    fun api(action: String, vararg p: Pair<String, String>): JsonObject = apiJson(action, *p).asJsonObject

    fun apiJson(action: String, vararg p: Pair<String, String>): JsonElement {
        val q = p.joinToString("") { "&${it.first}=" + URLEncoder.encode(it.second, "UTF-8") }
        return JsonParser().parse(URL("${base}data.ashx?action=$action$q").readText())
    }

    /** The shown TextView under this view whose text is [text]. */
    fun View.byText(text: String): TextView = all(TextView::class.java).first { it.text.toString() == text && it.isShown }

    /** The list row (a RecyclerView's child) that shows [text]; clicking it is tapping the row. */
    fun View.row(text: String): View = generateSequence(byText(text) as View) { it.parent as? View }.first { it.parent is RecyclerView }

    /** Texts of the views with [id] under this view, in order. */
    fun View.texts(id: Int): List<String> = all(View::class.java).filter { it.id == id }.map { (it as TextView).text.toString() }

    /** A link followed in the page; Robolectric's WebView keeps no history by itself. */
    fun WebView.follow(url: String) {
        if (!canGoBack()) shadowOf(this).pushEntryToHistory(shadowOf(this).lastLoadedUrl)
        loadUrl(url)
        shadowOf(this).pushEntryToHistory(url)
    }

    /** Hands [count] small pictures, written into the cache dir, back as the system picker's result. */
    fun pick(activity: Activity, count: Int): List<String> {
        val files = (1..count).map { i ->
            File(activity.cacheDir, "pic${System.nanoTime()}_$i.png").apply {
                outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        val data = Intent().apply {
            clipData = ClipData.newRawUri("", Uri.fromFile(files[0]))
            files.drop(1).forEach { clipData!!.addItem(ClipData.Item(Uri.fromFile(it))) }
        }
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data)
        waitUntil { true }
        check(request.requestCode == PictureConfig.CHOOSE_REQUEST)
        return files.map { it.path }
    }
}
