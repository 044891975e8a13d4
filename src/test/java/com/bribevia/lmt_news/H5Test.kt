/*
 * Checks H5Activity. The title and address come from the intent extras, back presses and the left
 * button walk the WebView history before the screen closes, and destroying the activity destroys
 * the WebView. An ftp address is never loaded.
 */
package com.bribevia.lmt_news

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.bribevia.lmt_news.ui.h5.H5Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class H5Test : ContentTest() {

    private fun h5(url: String) = Robolectric.buildActivity(H5Activity::class.java,
            Intent().putExtra(H5Activity.KEY_TITLE, "天气预报").putExtra(H5Activity.KEY_URL, url)).setup()

    @Test
    fun loadsTheAddressAndGoesBackThroughHistoryBeforeClosing() {
        val c = h5("${base}page/tianqi")
        val a = c.get()
        a.window.decorView.byText("天气预报")
        val web = a.findViewById<WebView>(R.id.mWebView)
        assertEquals("${base}page/tianqi", shadowOf(web).lastLoadedUrl)
        web.follow("${base}page/a")
        web.follow("${base}page/b")
        // One back press and one tap on the left button undo the two followed links and return to
        // the first address without closing the screen.
        a.onBackPressed()
        a.findViewById<View>(R.id.mLayoutLeft).performClick()
        assertEquals("${base}page/tianqi", web.originalUrl)
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // Moving the lifecycle through to destroy is what must call destroy on the WebView.
        c.pause().stop().destroy()
        assertTrue(shadowOf(web).wasDestroyCalled())

        val other = h5("ftp://127.0.0.1/x").get()
        assertNull(shadowOf(other.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl)
    }
}
