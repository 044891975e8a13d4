/*
 * Shows one category's news items as a paged list in a RecyclerView and opens the detail screen
 * for a tapped item. Pull-to-refresh, load-more and the first load all go through
 * getContentDataList, which reads the shared mPage and replaces mListRequest. Page 1 replaces the
 * adapter's data and later pages append to it. mPage moves forward only after a non-empty page
 * arrives.
 */
package com.bribevia.lmt_news.ui.news

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.NewsVideoAdapter
import com.bribevia.lmt_news.base.fragment.BaseFragment
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.news.detail.NewsDetailActivity
import com.bribevia.lmt_news.weight.BaseSwipeRefreshLayout
import io.reactivex.disposables.Disposable

class NewsVideoFragment : BaseFragment() {

    private var mAdapter: NewsVideoAdapter? = null

    private var mPage = 1
    // The list request in flight: a new one disposes it, dropping an earlier page's late answer.
    private var mListRequest: Disposable? = null

    private var mCategoryId = ""

    override fun setLayoutId(): Int {
        return R.layout.fragment_news_video
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        mCategoryId = arguments?.getString("id") ?: ""
        getView()!!.findViewById<RecyclerView>(R.id.mRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@NewsVideoFragment.context)
        }
        mAdapter = NewsVideoAdapter()
        mAdapter?.bindToRecyclerView(getView()!!.findViewById(R.id.mRecyclerView))
        mAdapter?.setOnItemClickListener { _, _, position ->
            mAdapter?.getItem(position)?.apply {
                NewsDetailActivity.start(this@NewsVideoFragment.context, this)
            }
        }
        getView()!!.findViewById<BaseSwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.apply {
            setOnRefreshListener {
                // Going back to page 1 makes the answer replace the list instead of appending to
                // it.
                mPage = 1
                getContentDataList()
            }
        }
        // Load-more sends the current mPage, which already names the next page because it was
        // incremented after the last non-empty result.
        mAdapter?.setOnLoadMoreListener({ getContentDataList() }, getView()!!.findViewById(R.id.mRecyclerView))
        getContentDataList()
    }

    private fun getContentDataList() {
        mListRequest?.dispose()
        mListRequest = getController()
                .getNewsContentListData("20", mPage.toString(), getUserId(), mCategoryId, "", "0", "", "", "", "", "")
                .compose(observableToMain())
                .subscribeWith(object : BaseResultObserver<NewsContentEntity>() {
                    override fun onRequestComplete(result: NewsContentEntity?) {
                        if (result?.isReqSuccess == true) {
                            // For example, the first load sets the list and moves mPage to 2, and
                            // the next load-more appends page 2.
                            if (mPage == 1) {
                                mAdapter?.setNewData(result.data)
                            } else {
                                mAdapter?.addData(result.data ?: arrayListOf())
                            }
                            // A null or empty page calls loadMoreEnd and leaves mPage unchanged,
                            // so a later load-more asks for the same page again.
                            result.data?.takeIf { it.isNotEmpty() }?.apply {
                                mAdapter?.loadMoreComplete()
                                mPage++
                            } ?: mAdapter?.loadMoreEnd()
                        } else {
                            // An unsuccessful result also ends load-more and keeps both the list
                            // and mPage as they were.
                            mAdapter?.loadMoreEnd()
                        }
                        // The view may already be gone when the request finishes
                        this@NewsVideoFragment.view?.findViewById<BaseSwipeRefreshLayout?>(R.id.mSwipeRefreshLayout)?.stopRefresh()
                    }
                })
    }
}
