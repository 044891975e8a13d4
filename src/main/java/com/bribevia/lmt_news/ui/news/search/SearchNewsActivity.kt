/*
 * Searches news by keyword within a category picked from tabs. On create it fetches the category
 * list and builds one tab per category, defaulting mCategoryId to the first. Submitting a
 * non-empty search or selecting a tab stores the new keyword or category and calls startRefresh.
 * The refresh listener resets mPage to 1, and the adapter's load-more listener requests the next
 * page with the same keyword and category. mCategoryId, mKeywords and mPage are the shared state
 * that every getContentDataList call reads when it builds its request.
 */
package com.bribevia.lmt_news.ui.news.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.NewsContentAdapter
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.news.NewsClassifyEntity
import com.bribevia.lmt_news.ui.news.NewsContentEntity
import com.bribevia.lmt_news.ui.news.detail.NewsDetailActivity
import com.bribevia.lmt_news.utils.ToolUtils
import kotlinx.android.synthetic.main.activity_search_news.*
import io.reactivex.disposables.Disposable

class SearchNewsActivity : BaseActionBarActivity() {

    companion object {
        /**
         * The Intent is built either way, but nothing starts when context is null because
         * startActivity is only called through a safe call.
         */
        fun start(context: Context?) {
            val intent = Intent(context, SearchNewsActivity::class.java)
            context?.startActivity(intent)
        }
    }

    private var mAdapter: NewsContentAdapter? = null

    private var mCategoryId = ""

    /**
     * Page number sent with the next list request. It is reset to 1 by a refresh and advanced only
     * after a non-empty page arrives, so an empty answer leaves it unchanged for the next
     * load-more.
     */
    private var mPage = 1
    // The list request in flight: a new one disposes it, dropping an earlier page's late answer.
    private var mListRequest: Disposable? = null
    private var mKeywords = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_news)
        initTitleUI()

        mRecyclerView?.layoutManager = LinearLayoutManager(applicationContext)
        mAdapter = NewsContentAdapter()
        mAdapter?.bindToRecyclerView(mRecyclerView)
        // The clicked row's entity is handed to the detail screen, and a null item opens nothing.
        mAdapter?.setOnItemClickListener { _, _, position ->
            val item = mAdapter?.getItem(position)
            if (item != null) {
                NewsDetailActivity.start(this, item)
            }
        }
        mSwipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                mPage = 1
                getContentDataList()
            }
        })
        mAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                getContentDataList()
            }
        }, mRecyclerView)

        getNewClassify()

    }

    private fun initTitleUI() {
        val titleUI = layoutInflater.inflate(R.layout.activity_search_news_title, null, false)
        titleUI.findViewById<FrameLayout>(R.id.mLayoutBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        titleUI.findViewById<EditText>(R.id.mEtSearch).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //关闭键盘
                    val mEtSearch = titleUI.findViewById<EditText>(R.id.mEtSearch)
                    val keywords = mEtSearch.text.toString().trim()
                    // Input that is blank after trimming is ignored, so the keyboard stays open
                    // and no refresh starts. Returning true below consumes every editor action,
                    // not just search.
                    if (!TextUtils.isEmpty(keywords)) {
                        ToolUtils.hideKeyboard(this@SearchNewsActivity, mEtSearch)
                        mKeywords = keywords
                        mSwipeRefreshLayout?.startRefresh()
                    }
                }
                return true
            }
        })
        setActionBarView(titleUI)
    }

    private fun getNewClassify() {
        // The tabs are built only when the result reports success, so a failed request leaves no
        // tabs and mCategoryId stays empty.
        getController().getNewsClassifyList("", "0")
                .compose(observableToMain<NewsClassifyEntity>())
                .subscribe(object : BaseResultObserver<NewsClassifyEntity>() {
                    override fun onRequestComplete(result: NewsClassifyEntity?) {
                        if (result != null && result.isReqSuccess) {
                            setTabLayout(result.data)
                        }
                    }
                })
    }

    private fun setTabLayout(mList: List<NewsClassifyEntity>?) {
        mTabLayout.removeAllTabs()
        if (mList != null && !mList.isEmpty()) {
            // The first category becomes the default filter, and a null id becomes an empty
            // string.
            mCategoryId = mList[0].id ?: ""
        }
        if (mList != null) {
            for (item in mList) {
                // The category id is kept as the tab's tag so onTabSelected can read it back
                // without looking up the list.
                val tab = mTabLayout.newTab().setText(item.name).setTag(item.id)
                mTabLayout.addTab(tab)
            }
        }
        // The listener is attached after the tabs are added, so TabLayout's automatic selection of
        // the first added tab fires no onTabSelected and does not start a refresh.
        mTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A tab without a tag clears the category filter to an empty string.
                mCategoryId = tab?.tag?.toString() ?: ""
                mSwipeRefreshLayout?.startRefresh()
            }

        })
    }

    private fun getContentDataList() {
        mListRequest?.dispose()
        mListRequest = getController().getNewsContentListData("20", mPage.toString(), getUserId(), mCategoryId, mKeywords, "0", "", "", "", "", "")
                .compose(observableToMain<NewsContentEntity>())
                .subscribeWith(object : BaseResultObserver<NewsContentEntity>() {
                    override fun onRequestComplete(result: NewsContentEntity?) {
                        // mPage is read when the answer arrives, so page 1 replaces the list and
                        // later pages append to it. For example, a refresh sets mPage to 1, a
                        // 20-item answer replaces the rows, and mPage becomes 2 for the next
                        // load-more.
                        if (mPage == 1) {
                            mAdapter?.setNewData(result?.data)
                        } else {
                            // A null data list appends an empty list, so the rows already shown
                            // stay.
                            mAdapter?.addData(result?.data ?: mutableListOf())
                        }
                        val list = result?.data
                        // Any non-empty page keeps load-more enabled. Only a null or empty result
                        // calls loadMoreEnd, and the refresh indicator is stopped in both cases.
                        if (result != null && list != null && !list.isEmpty()) {
                            mAdapter?.loadMoreComplete()
                            mPage++
                        } else {
                            mAdapter?.loadMoreEnd()
                        }
                        mSwipeRefreshLayout?.stopRefresh()
                    }
                })
    }
}
