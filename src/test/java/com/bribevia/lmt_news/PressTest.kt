/*
 * Covers the digital press screens. It checks the web page behind the press activity, and that its
 * back button walks the web history before closing. It also checks the page picker popup and its
 * callback, the period list with single selection, and the catalog, page and press fragments
 * hosted in a bare activity. Each part starts its own activity, so the checks share no screen
 * state.
 */
package com.bribevia.lmt_news

import android.graphics.Color
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.bribevia.lmt_news.popup.SelectNewspaperPagePopup
import com.bribevia.lmt_news.ui.press.PressFragment
import com.bribevia.lmt_news.ui.press.SelectNewspaperActivity
import com.bribevia.lmt_news.ui.press.SelectNewspaperCatalogFragment
import com.bribevia.lmt_news.ui.press.SelectNewspaperPageFragment
import com.bribevia.lmt_news.ui.press.SelectPeriodsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w360dp-h1600dp")
class PressTest : ContentTest() {

    @Test
    fun pressPagePeriodsCatalogAndPagePicker() {
        val press = open(SelectNewspaperActivity::class.java)
        // The press screen's window must show its title.
        press.window.decorView.byText("数字报")
        val web = press.findViewById<WebView>(R.id.mWebView)
        assertEquals("${base}press/", shadowOf(web).lastLoadedUrl)
        // Following a second link gives the web view a history to step back through.
        web.follow("${base}press/2")
        press.findViewById<View>(R.id.mLayoutLeft).performClick()
        // The first back press only returns the web view to the start page, and the activity stays
        // open.
        assertEquals("${base}press/", web.originalUrl)
        assertFalse(press.isFinishing)
        press.findViewById<View>(R.id.mLayoutLeft).performClick()
        // With no history left, the same button closes the screen.
        assertTrue(press.isFinishing)

        // a picked page reaches the callback and the popup closes
        var picked = ""
        val popup = SelectNewspaperPagePopup(press) { picked = it }
        popup.show(press.findViewById(R.id.mLayoutLeft))
        waitUntil { true }
        assertEquals(listOf("第01版", "第02版", "第03版", "第04版"), popup.contentView.texts(R.id.mTvName))
        popup.contentView.row("第03版").performClick()
        assertEquals("第03版", picked)
        assertFalse(popup.isShowing)

        val periods = open(SelectPeriodsActivity::class.java)
        val rv = periods.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The range 32..64 gives 33 period rows, named in order.
        assertEquals((32..64).map { "第${it}期" }, rv.texts(R.id.mTvPeriods))
        fun selected() = rv.all(TextView::class.java).filter { it.isSelected }.map { it.text.toString() to it.currentTextColor }
        // No period is selected when the list opens.
        assertEquals(emptyList<Any>(), selected())
        rv.row("第40期").performClick()
        waitUntil { true }
        rv.row("第41期").performClick()
        waitUntil { true }
        // Picking a second period moves the selection: only the last one stays selected, drawn in
        // white.
        assertEquals(listOf("第41期" to Color.WHITE), selected())

        // the press fragments, hosted by a plain activity as nothing in the app hosts them yet
        val host = open(FragmentActivity::class.java)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, SelectNewspaperCatalogFragment()).commitNow()
        waitUntil { true }
        val catalog = host.findViewById<RecyclerView>(R.id.mRecyclerView)
        assertEquals(listOf("-第1版：要闻-", "-第2版：要闻-", "-第3版：要闻-"), catalog.texts(R.id.mTvTitle))
        // The count runs over every text view in the catalog, across all three sections.
        assertEquals(18, catalog.all(TextView::class.java).count { it.text == "版面文章" })
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, SelectNewspaperPageFragment()).commitNow()
        host.window.decorView.byText("版面")
        host.supportFragmentManager.beginTransaction().replace(android.R.id.content, PressFragment()).commitNow()
        host.window.decorView.byText("数字报")
    }
}
