/*
 * Launches StartActivity under a paused main looper, takes the intent it asked to start, and
 * builds MainActivity from that intent. It then alternates running queued main-thread work with
 * short real sleeps until some shown RecyclerView holds text. After that it prints the tabs, the
 * bottom bar and the first titles, and draws the whole window to a PNG. findViewsOfType and texts
 * do every view lookup.
 */
package com.bribevia.lmt_news

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bribevia.lmt_news.ui.main.MainActivity
import com.bribevia.lmt_news.ui.start.StartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import java.io.File
import java.time.Duration

/**
 * Starts the app in its host, Robolectric, from the launcher StartActivity through to MainActivity
 * against the news server named by -Dlmt_news.base_url; prints what the main screen shows and saves
 * it as target/main-screen.png. Run it as the README says.
 */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class AppHost {

    @Test
    fun run() {
        val looper = shadowOf(Looper.getMainLooper())
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // With a paused looper nothing posted runs until idled; this advances the clock two
        // seconds, so work StartActivity posts with up to that delay gets to run.
        looper.idleFor(Duration.ofSeconds(2))
        // Robolectric records the started intent instead of opening the activity, so the next
        // activity is built by hand from it.
        val intent = shadowOf(start).nextStartedActivity
        println("StartActivity opened ${intent.component?.shortClassName}")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val root = main.window.decorView
        var titles = emptyList<String>()
        // At most 500 rounds with 20 ms sleeps, about 10 seconds, give replies from other threads
        // time to post back to the main looper.
        for (i in 0 until 500) {
            looper.idle()
            // Only texts longer than 8 characters count as titles, so short labels don't end the
            // wait.
            titles = texts(root.findViewsOfType(RecyclerView::class.java)).filter { it.length > 8 }
            if (titles.isNotEmpty()) break
            Thread.sleep(20)
        }
        looper.idleFor(Duration.ofSeconds(1))
        val tabs = root.findViewsOfType(TabLayout::class.java).firstOrNull { it.isShown }
        println("tabs: " + (0 until (tabs?.tabCount ?: 0)).map { tabs!!.getTabAt(it)?.text })
        println("bottom: " + texts(listOf(main.findViewById<View>(R.id.mRgTab))))
        println("news: ")
        titles.take(8).forEach { println("  $it") }

        // The qualifier makes the window 360x640 dp at xxhdpi (3x), so the bitmap is about
        // 1080x1920 px.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/main-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${png.absolutePath}")
    }

    /**
     * Walks depth-first, parent before children, keeping a view only while isShown is true.
     */
    private fun <T : View> View.findViewsOfType(type: Class<T>): List<T> {
        val found = ArrayList<T>()
        if (type.isInstance(this) && isShown) found.add(type.cast(this))
        if (this is ViewGroup) (0 until childCount).forEach { found.addAll(getChildAt(it).findViewsOfType(type)) }
        return found
    }

    private fun texts(views: List<View>): List<String> =
            views.flatMap { it.findViewsOfType(TextView::class.java) }.map { it.text.toString() }.filter { it.isNotBlank() }
}
