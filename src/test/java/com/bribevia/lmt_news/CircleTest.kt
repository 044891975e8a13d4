/*
 * Tests the circle screens: the circle tab of MainActivity with its WebView history, the title and
 * back button of CircleActivity, and the picture grid of ReleaseCircleActivity. Activities come
 * from ContentTest.open, so they are destroyed after each test. Loaded links are compared against
 * the test server's base address.
 */
package com.bribevia.lmt_news

import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import com.bribevia.lmt_news.ui.circle.CircleActivity
import com.bribevia.lmt_news.ui.circle.CircleFragment
import com.bribevia.lmt_news.ui.circle.release.ReleaseCircleActivity
import com.bribevia.lmt_news.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CircleTest : ContentTest() {

    @Test
    fun circleTabLoadsItsLinkOnceAndGoesBackThroughHistory() {
        val main = open(MainActivity::class.java)
        // Takes the WebView inside the CircleFragment that MainActivity holds, before its tab has
        // been shown.
        val web = main.supportFragmentManager.fragments.first { it is CircleFragment }.view!!.findViewById<WebView>(R.id.mWebView)
        // the tab loads the link now, or the start's link request does once it is in
        main.findViewById<View>(R.id.mRbPress).performClick()
        waitUntil { shadowOf(web).lastLoadedUrl != null }
        assertEquals("${base}page/circle", shadowOf(web).lastLoadedUrl)
        web.follow("${base}page/x")
        // Switching to the video tab and back must not reload the circle link: the last loaded URL
        // stays the followed page.
        main.findViewById<View>(R.id.mRbVideo).performClick()
        main.findViewById<View>(R.id.mRbPress).performClick()
        // waitUntil { true } idles the main looper once, so a posted reload would already have run
        // before the check.
        waitUntil { true }
        assertEquals("${base}page/x", shadowOf(web).lastLoadedUrl)
        backThroughHistory(main, web)
        // After going back through all of the history, the WebView's first URL is still the circle
        // page.
        assertEquals("${base}page/circle", web.originalUrl)

        val circle = open(CircleActivity::class.java)
        circle.window.decorView.byText("龙马圈")
        circle.findViewById<View>(R.id.mLayoutLeft).performClick()
        assertTrue(circle.isFinishing)
    }

    @Test
    fun releaseCirclePicksUpToNinePictures() {
        val a = open(ReleaseCircleActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Indexes of the grid's children in which the view with id is shown; within a row, the add
        // slot and a picture are shown by separate layouts.
        fun shown(id: Int) = (0 until rv.childCount).filter { rv.getChildAt(it).findViewById<View>(id).isShown }
        // Taps the add slot, which the test expects in the last child.
        fun addSlot() = rv.getChildAt(rv.childCount - 1).findViewById<View>(R.id.mLayoutAddPic).performClick()
        assertEquals(listOf(0), shown(R.id.mLayoutAddPic))
        addSlot()
        pick(a, 3)
        assertEquals(listOf(0, 1, 2), shown(R.id.mLayoutShowPic))
        assertEquals(listOf(3), shown(R.id.mLayoutAddPic))
        addSlot()
        pick(a, 7)   // one more than the six left
        // Nine children and no add slot: the extra picture is dropped and the grid stops at nine.
        assertEquals(9, rv.childCount)
        assertEquals(emptyList<Int>(), shown(R.id.mLayoutAddPic))
        // deleting one of nine brings the add slot back, which picks the one now left
        rv.getChildAt(0).findViewById<View>(R.id.mIvDelete).performClick()
        // The add slot comes back at index 8, behind the eight pictures that are left.
        waitUntil { shown(R.id.mLayoutAddPic) == listOf(8) }
        assertEquals(8, shown(R.id.mLayoutShowPic).size)
        addSlot()
        pick(a, 2)   // one more than the one left
        assertEquals(9, shown(R.id.mLayoutShowPic).size)
        assertEquals(emptyList<Int>(), shown(R.id.mLayoutAddPic))
        // byText throws if no shown TextView has this text, so this line asserts that the cancel
        // label is on screen.
        a.window.decorView.byText("取消")
        a.findViewById<View>(R.id.mLayoutLeft).performClick()
        assertTrue(a.isFinishing)
    }
}
