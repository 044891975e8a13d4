/*
 * Drives the guide screen under Robolectric with swipes built from raw down and up touch events at
 * a fixed height of 100 pixels. The first test checks that a leftward swipe of a quarter of the
 * screen width on the last of four pages starts the main screen, writes false to the first-open
 * preference and finishes the guide. A swipe on an earlier page, a swipe one pixel shorter and a
 * swipe to the right each start nothing. The second test checks that the back key leaves the guide
 * open.
 */
package com.bribevia.lmt_news.news

import android.content.Context
import android.os.SystemClock
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.MotionEvent
import com.bribevia.lmt_news.AppTest
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.main.MainActivity
import com.bribevia.lmt_news.ui.start.GuideActivity
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric

class GuideTest : AppTest() {

    private val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
    private val pager = guide.findViewById<ViewPager>(R.id.mViewPager)
    private val width = guide.resources.displayMetrics.widthPixels
    /**
     * Reads true while the key is unset, so it stays true until the guide writes false.
     */
    private fun firstOpen() = guide.getSharedPreferences("lmt_news_config", Context.MODE_PRIVATE).getBoolean("first_open", true)

    private fun swipe(from: Float, to: Float) {
        val t = SystemClock.uptimeMillis()
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100f, 0))
        // No move events come between down and up, so the pager sees one jump from the start point
        // to the end point in 100 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 100f, 0))
    }

    @Test
    fun quarterSwipeLeftOnLastOfFourPagesOpensMain() {
        assertEquals(4, pager.adapter!!.count)
        pager.setCurrentItem(2, false)
        swipe(width - 1f, 0f)          // a long swipe, but not on the last page
        assertNull(guide.nextStarted())
        pager.setCurrentItem(3, false)
        // width / 4 is integer division: on a 480-pixel screen this swipe covers 119 pixels and
        // the later leftward one covers 120.
        swipe(width - 1f, width - 1f - (width / 4 - 1))   // one pixel short of a quarter
        swipe(0f, width / 2f)          // rightward
        assertNull(guide.nextStarted())
        assertTrue(firstOpen())
        swipe(width - 1f, width - 1f - width / 4)
        assertEquals(MainActivity::class.java.name, guide.nextStarted())
        assertFalse(firstOpen())
        assertTrue(guide.isFinishing)
    }

    @Test
    fun backDoesNotClose() {
        guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(guide.isFinishing)
    }
}
