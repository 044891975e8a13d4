/*
 * Exercises the news tab of MainActivity, and the news screens it opens, under Robolectric,
 * checking tab titles, list rows, headers and the activities that clicks start; the titles and
 * counts are the ones the app is answered with under test. main and the lookups built on it are
 * lazy, so a test that starts its own activity never builds the shared one. checkPaging runs a
 * list through its first page, through the empty second page that ends load-more, and through a
 * refresh. leaveAndComeBack makes the pager drop a page's view and build it again. checkRowTypes
 * matches each row's layout to its item's attribute.
 */
package com.bribevia.lmt_news.news

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.bribevia.lmt_news.AppTest
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.entity.RefreshXiYuEvent
import com.bribevia.lmt_news.ui.account.login.LoginActivity
import com.bribevia.lmt_news.ui.h5.H5Activity
import com.bribevia.lmt_news.ui.main.MainActivity
import com.bribevia.lmt_news.ui.news.*
import com.bribevia.lmt_news.ui.news.detail.NewsDetailActivity
import com.bribevia.lmt_news.ui.news.list.NewsListCategoryIdActivity
import com.bribevia.lmt_news.ui.news.release.ReleaseNewsActivity
import com.bribevia.lmt_news.ui.news.search.SearchNewsActivity
import com.bribevia.lmt_news.ui.start.GuideActivity
import com.bribevia.lmt_news.utils.SPUtils
import com.bribevia.lmt_news.weight.BaseSwipeRefreshLayout
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class NewsTest : AppTest() {

    /**
     * Lazy, so tests that build their own activity, such as the search or category-list screens,
     * start no MainActivity.
     */
    private val main by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    /**
     * single throws unless exactly one NewsFragment is among main's fragments.
     */
    private val news by lazy { main.supportFragmentManager.fragments.filterIsInstance<NewsFragment>().single() }
    private val tabs by lazy { news.requireView().findViewById<TabLayout>(R.id.mTabLayout) }
    private fun tabTitles(t: TabLayout) = (0 until t.tabCount).map { t.getTabAt(it)!!.text.toString() }
    /**
     * Reified so that F can be tested at run time in is and filterIsInstance.
     */
    private inline fun <reified F : Fragment> page(): F {
        waitUntil { news.childFragmentManager.fragments.any { it is F } }
        return news.childFragmentManager.fragments.filterIsInstance<F>().first()
    }
    private fun View.list() = findViewById<RecyclerView>(R.id.mRecyclerView)
    /**
     * Category pages are told apart by their "id" argument. single throws if no page, or more than
     * one, with that id is attached, so the page must be within the pager's reach when this is
     * called.
     */
    private fun category(id: String) = news.childFragmentManager.fragments.filterIsInstance<NewsContentFragment>()
            .single { it.arguments!!.getString("id") == id }.requireView()
    /**
     * Taps the fourth tab, whose page is out of reach of [tab]'s (so [tab]'s view goes), then [tab] again. Each page
     * scroll runs to its end, which the pager sees when drawn, as on a screen.
     */
    private fun leaveAndComeBack(tab: Int) = listOf(3, tab).forEach {
        tabs.getTabAt(it)!!.select()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        repeat(2) { news.requireView().draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))) }
        waitUntil { true }
    }
    private fun View.refresh() = findViewById<BaseSwipeRefreshLayout>(R.id.mSwipeRefreshLayout)
    /** Both header pictures show with the list at its top: the header request may answer after the rows, above them. */
    private fun View.headerShown(): Boolean {
        // The list is put back at its top before it is laid out, since the header sits at adapter
        // position 0, ahead of the rows.
        list().scrollToPosition(0)
        list().bindAll()
        // findViewById gives null on a page without the header, such as category 32's, so the
        // check is false there rather than throwing.
        return listOf(R.id.mIvPoliticalVoicePic1, R.id.mIvPoliticalVoicePic2).all { findViewById<View>(it)?.visibility == View.VISIBLE }
    }

    /** Paging: the last row asks for page 2, which is empty and ends load-more; a refresh loads page 1 again in place. */
    private fun checkPaging(root: View, titles: List<String>) {
        val list = root.list()
        // Waiting on the count first keeps the title check from running against a list that is
        // still empty or only half filled.
        waitUntil { list.quick.data.size == titles.size }
        assertEquals(titles, list.quick.titles())
        list.bindAll()
        // Waits for the empty second page to arrive and end load-more.
        waitUntil { list.quick.loadMoreEnded() }
        // Unchanged titles show that the empty page added no rows.
        assertEquals(titles, list.quick.titles())
        root.refresh().startRefresh()
        // Waits for the reload to answer before the list is bound again.
        waitUntil { !root.refresh().isRefreshing }
        list.bindAll()
        // If the refresh left load-more ended, this wait passes at once; either way the last row
        // has been bound again.
        waitUntil { list.quick.loadMoreEnded() }
        // The same titles, not twice as many, show that the refresh replaced page 1 rather than
        // appending it: seven recommend rows stay seven, not fourteen.
        assertEquals(titles, list.quick.titles())
    }

    @Test
    fun newsTabShowsServerCategoriesSearchTipOffAndXiYu() {
        // The tabs come from the category answer, so there are none until it arrives.
        waitUntil { tabs.tabCount > 0 }
        assertEquals(listOf("推荐", "时政", "习语", "本地", "民生", "视频"), tabTitles(tabs))
        // Clearing first leaves nextStarted only the activities that these clicks start.
        shadowOf(main).clearNextStartedActivities()
        news.requireView().findViewById<View>(R.id.mTvSearch).performClick()
        assertEquals(SearchNewsActivity::class.java.name, main.nextStarted())
        news.requireView().findViewById<View>(R.id.mIvBaoliao).performClick()
        // While not logged in, the tip-off button leads to login; after loginAs, the same click
        // opens the release screen.
        assertEquals(LoginActivity::class.java.name, main.nextStarted())
        loginAs("10001")
        news.requireView().findViewById<View>(R.id.mIvBaoliao).performClick()
        assertEquals(ReleaseNewsActivity::class.java.name, main.nextStarted())
        // The event switches the news page to its 习语 tab, index 2 of the six, and the pager
        // follows; the asserts read the result right after the post.
        EventBus.getDefault().post(RefreshXiYuEvent())
        assertEquals("习语", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        assertEquals(2, news.requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem)
    }

    @Test
    fun categoryAnswerBeforeTheNewsPageHasItsViewIsNoError() {
        val errors = ArrayList<Throwable>()
        val start = inPlace {
            // Errors that RxJava hands to its plugins land here, so an early category answer that
            // failed would show up in this list.
            RxJavaPlugins.setErrorHandler { errors.add(it) }
            // The wait between create and start lets the category request answer while the
            // activity is only created.
            Robolectric.buildActivity(MainActivity::class.java).create().also { waitUntil { true } }.start().resume().visible()
        }
        val newsTabs = start.get().supportFragmentManager.fragments.filterIsInstance<NewsFragment>().single()
                .requireView().findViewById<TabLayout>(R.id.mTabLayout)
        waitUntil { newsTabs.tabCount > 0 }
        // Comparing with an empty list prints any caught error in the failure message.
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun recommendListIsWholeAfterLeavingForAFarTabAndComingBack() {
        val rec = page<NewsRecommendFragment>().requireView()
        waitUntil { rec.list().quick.data.size == 7 }
        rec.list().bindAll()
        waitUntil { rec.list().quick.loadMoreEnded() } // page 2 was asked for
        // Tab 0 is the recommend page, whose view is dropped and rebuilt.
        leaveAndComeBack(0)
        // Seven rows again, neither doubled by a second load nor left empty.
        waitUntil { rec.list().quick.data.size == 7 }
    }

    @Test
    fun recommendPageHeaderListAndShortcuts() {
        val rec = page<NewsRecommendFragment>().requireView()
        // The stored web links are waited for too, ahead of the shortcut clicks whose H5 URLs are
        // checked below.
        waitUntil { SPUtils.getWebLinkData(main) != null && rec.list().quick.data.size == 7 }
        rec.list().bindAll()
        val banner = rec.findViewById<ViewGroup>(R.id.mConvenientBanner)
        // The banner's pager is found as its single ViewPager child. Both counts are waited for,
        // since the header may fill in after the rows.
        waitUntil { rec.findViewById<RecyclerView>(R.id.mTopRecyclerView).adapter!!.itemCount == 4 &&
                (0 until banner.childCount).map { banner.getChildAt(it) }.filterIsInstance<ViewPager>().single().adapter?.count == 3 }
        checkPaging(rec, listOf("滨江公园改造完成 今起开放", "习语：让群众过上更好的日子", "航拍临江：一江两岸新画卷",
                "周末好去处：三条城市骑行线路", "本周六起部分公交线路调整", "市政府常务会议研究部署防汛工作", "一季度全市重点项目开工率超九成"))
        shadowOf(main).clearNextStartedActivities()
        // nextStartedActivity takes each started intent off Robolectric's queue, so every click is
        // checked against its own intent.
        for ((id, url) in listOf(R.id.mTvNewsPaper to "/page/paper", R.id.mTvWeChat to "/page/wechat")) {
            rec.findViewById<View>(id).performClick()
            val i = shadowOf(main).nextStartedActivity
            assertEquals(H5Activity::class.java.name, i.component!!.className)
            assertTrue(i.getStringExtra(H5Activity.KEY_URL)!!.endsWith(url))
        }
        // Each shortcut opens the category list screen with its title and category id; 32 is also
        // the id of the 习语 page used in the next test.
        for ((id, title, cat) in listOf(Triple(R.id.mTvFTA, "习语", "32"), Triple(R.id.mTvDouyin, "玩抖音", "34"))) {
            rec.findViewById<View>(id).performClick()
            val i = shadowOf(main).nextStartedActivity
            assertEquals(NewsListCategoryIdActivity::class.java.name, i.component!!.className)
            assertEquals(listOf(title, cat), listOf(i.getStringExtra("title"), i.getStringExtra("id")))
        }
        rec.findViewById<View>(R.id.mTvTV).performClick()
        // The TV shortcut switches main's bottom tabs to video instead of starting an activity.
        assertTrue(main.findViewById<RadioButton>(R.id.mRbVideo).isChecked)
    }

    @Test
    fun categoryFourHasTwoPictureHeaderAndRowsByAttribute() {
        waitUntil { tabs.tabCount > 2 }
        // Tab 2 is 习语. With it selected, the neighbouring 时政 page of category 4 is attached as
        // well, so category() finds both pages.
        tabs.getTabAt(2)!!.select()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val (politics, xiyu) = listOf("4", "32").map { category(it) }
        waitUntil { politics.headerShown() }
        checkPaging(politics, listOf("临江市召开全市经济工作会议", "图说：城市更新项目现场见闻", "市政府常务会议研究部署防汛工作", "一季度全市重点项目开工率超九成"))
        // Five items: the header plus four rows.
        assertEquals(5, politics.list().quick.itemCount)
        // Rows start after the one header, at adapter position 1.
        checkRowTypes(politics.list(), 1, listOf(2, 4, 1, 2))
        checkPaging(xiyu, listOf("习语：让群众过上更好的日子", "习语：实干才能梦想成真"))
        // Two items, the two rows alone, since this page has no header.
        assertEquals(2, xiyu.list().quick.itemCount)
        assertNull(xiyu.findViewById(R.id.mIvPoliticalVoicePic1))
    }

    @Test
    fun categoryFourKeepsItsHeaderAfterLeavingForAFarTabAndComingBack() {
        waitUntil { tabs.tabCount > 3 }
        // Tab 1 is the 时政 page, category 4.
        tabs.getTabAt(1)!!.select()
        waitUntil { true }
        val politics = category("4")
        waitUntil { politics.headerShown() }
        // From tab 1, the fourth tab, at index 3, is two pages away.
        leaveAndComeBack(1)
        // The four rows and both header pictures are back once the page is rebuilt.
        waitUntil { politics.list().quick.data.size == 4 && politics.headerShown() }
    }

    /** NewsContentAdapter: each row's layout follows its attribute (1 text, 2 single image, 3 video, 4 more images). */
    private fun checkRowTypes(list: RecyclerView, headers: Int, attributes: List<Int>) {
        // Laying the list out first makes a view holder for every row, which
        // findViewHolderForAdapterPosition needs.
        list.bindAll()
        // Attribute 1, text, has none of these views, so a text row must lack all three.
        val marks = mapOf(2 to R.id.mIvIcon, 3 to R.id.mIvVideo, 4 to R.id.mIvPic1)
        attributes.forEachIndexed { i, attr ->
            assertEquals(attr, list.quick.getItemViewType(i + headers))
            val row = list.findViewHolderForAdapterPosition(i + headers)!!.itemView
            // Every row has exactly the mark of its own attribute: a row of attribute 4 has
            // mIvPic1 and has neither mIvIcon nor mIvVideo.
            marks.forEach { (a, id) -> assertEquals("row $i", a == attr, row.findViewById<View>(id) != null) }
        }
    }

    @Test
    fun videoNewsListPages() {
        // The guide activity serves only as a host for the fragment.
        val host = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val f = NewsVideoFragment().apply { arguments = Bundle().apply { putString("id", "8") } }
        // commitNow adds the fragment at once, so its view exists for the paging check.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, f).commitNow()
        checkPaging(f.requireView(), listOf("航拍临江：一江两岸新画卷", "记者探访：夜间施工的地铁工地"))
    }

    @Test
    fun searchByCategoryAndKeywordThenOpen() {
        val s = Robolectric.buildActivity(SearchNewsActivity::class.java).setup().get()
        val t = s.findViewById<TabLayout>(R.id.mTabLayout)
        waitUntil { t.tabCount > 0 }
        // Unlike the news tab, the search screen has no 推荐 tab and adds 文旅, 玩抖音 and 电视点播, eight
        // tabs in all.
        assertEquals(listOf("时政", "习语", "本地", "民生", "视频", "文旅", "玩抖音", "电视点播"), tabTitles(t))
        val et = s.supportActionBar!!.customView.findViewById<EditText>(R.id.mEtSearch)
        val root = s.window.decorView
        fun search(text: String) { et.setText(text); et.onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        search("   ")
        // A blank query starts no search, so nothing refreshes.
        assertFalse(root.refresh().isRefreshing)
        search("防汛")
        // The first tab, 时政, holds one row with this keyword.
        checkPaging(root, listOf("市政府常务会议研究部署防汛工作"))
        // a tab tapped while the search is out, whose answer comes first: the tab's answer alone shows
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.single() }
        search("防汛")
        t.getTabAt(1)!!.select()
        RxJavaPlugins.reset()
        waitUntil { !root.refresh().isRefreshing }
        // No 习语 row matches 防汛, so an empty list shows that the 时政 answer was dropped.
        assertEquals(0, root.list().quick.data.size)
        search("实干")
        checkPaging(root, listOf("习语：实干才能梦想成真"))
        // One header-less row of attribute 2, a single image.
        checkRowTypes(root.list(), 0, listOf(2))
        root.list().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val i = shadowOf(s).nextStartedActivity
        assertEquals(NewsDetailActivity::class.java.name, i.component!!.className)
        // The clicked row's entity reaches the detail screen as a serializable extra.
        assertEquals("1006", (i.getSerializableExtra("entity") as NewsContentEntity).newsId)
    }

    @Test
    fun categoryListScreenByTitleAndId() {
        val intent = android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), NewsListCategoryIdActivity::class.java)
                .putExtra("title", "玩抖音").putExtra("id", "34")
        val a = Robolectric.buildActivity(NewsListCategoryIdActivity::class.java, intent).setup().get()
        assertEquals("玩抖音", a.supportActionBar!!.customView.findViewById<TextView>(R.id.titleText).text.toString())
        checkPaging(a.window.decorView, listOf("抖音精选：江边的日落", "抖音精选：早市烟火气"))
    }
}
