/*
 * Starts MainActivity under Robolectric and checks its five-page pager, the radio-button tabs that
 * move it, the web links it stores through SPUtils, and what the back key does on each kind of
 * tab. On the circle and video tabs, back first walks through their web view's history before
 * leaving. The news tab, checked at start, leaves at once.
 */
package com.bribevia.lmt_news.news

import android.support.v4.view.ViewPager
import android.webkit.WebView
import android.widget.RadioButton
import com.bribevia.lmt_news.AppTest
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.circle.CircleFragment
import com.bribevia.lmt_news.ui.main.MainActivity
import com.bribevia.lmt_news.ui.mine.MineFragment
import com.bribevia.lmt_news.ui.news.NewsFragment
import com.bribevia.lmt_news.ui.service.ServiceFragment
import com.bribevia.lmt_news.ui.video.LiveBroadcastFragment
import com.bribevia.lmt_news.ui.video.VideoFragment
import com.bribevia.lmt_news.utils.SPUtils
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MainTest : AppTest() {

    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val pager = main.findViewById<ViewPager>(R.id.mViewPager)
    private fun tab(id: Int) = main.findViewById<RadioButton>(id)
    private fun fragment(i: Int) = (pager.adapter as com.bribevia.lmt_news.adapter.ViewPagerFragmentAdapter).getItem(i)

    @Test
    fun fiveTabsNewsFirstAndWebLinksStored() {
        // Index 2, the news page, is the one shown at start.
        assertEquals(listOf(VideoFragment::class, CircleFragment::class, NewsFragment::class, ServiceFragment::class, MineFragment::class),
                (0 until pager.adapter!!.count).map { (pager.adapter as com.bribevia.lmt_news.adapter.ViewPagerFragmentAdapter).getItem(it)::class })
        assertTrue(tab(R.id.mRbNews).isChecked)
        assertEquals(2, pager.currentItem)
        // The links are stored only once an asynchronous request answers, so reading them straight
        // away could give null.
        waitUntil { SPUtils.getWebLinkData(main) != null }
        val links = SPUtils.getWebLinkData(main)!!.associateBy { it.id }
        assertTrue(links.keys.containsAll(listOf("5", "33", "35", "36")))
        assertTrue(links["35"]!!.link!!.endsWith("/page/paper"))
        // News comes last so the pager ends on its starting page; each checked button moves the
        // pager to that button's index.
        mapOf(R.id.mRbVideo to 0, R.id.mRbPress to 1, R.id.mRbService to 3, R.id.mRbMine to 4, R.id.mRbNews to 2).forEach { (id, page) ->
            tab(id).isChecked = true
            assertEquals(page, pager.currentItem)
        }
    }

    /** Gives the page two history entries, then goes back through them and leaves. */
    private fun backThroughHistory(web: WebView) {
        // The shadow adds entries to the web view's history without loading any page.
        shadowOf(web).pushEntryToHistory("http://a/1")
        shadowOf(web).pushEntryToHistory("http://a/2")
        backThroughHistory(main, web)
    }

    @Test
    fun backOnCircleTabGoesThroughWebHistory() {
        tab(R.id.mRbPress).isChecked = true
        waitUntil { SPUtils.getWebLinkData(main) != null }
        backThroughHistory(fragment(1).view!!.findViewById(R.id.mWebView))
    }

    @Test
    fun backOnVideoTabGoesThroughLiveWebHistory() {
        tab(R.id.mRbVideo).isChecked = true
        val video = fragment(0)
        // The live page is the video fragment's second inner page; idling the main looper lets the
        // pager attach it before the lookup below.
        video.view!!.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val live = video.childFragmentManager.fragments.filterIsInstance<LiveBroadcastFragment>().first()
        backThroughHistory(live.requireView().findViewById(R.id.mWebView))
    }

    @Test
    fun backOnNewsTabLeaves() {
        // With no web history to go back through, one back press finishes the activity.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
