/*
 * Shows a paged list of news items for one category, opened through start with a title and
 * category id. onCreate sets up the action bar and adapter, wires pull-to-refresh and load-more to
 * getContentDataList, then loads the first page. A page-1 answer replaces the adapter's data and
 * later pages append, while mPage advances only after a non-empty page. Tapping a row opens
 * NewsDetailActivity for that item.
 */
package com.bribevia.lmt_news.ui.news.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.NewsContentAdapter
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.news.NewsContentEntity
import com.bribevia.lmt_news.ui.news.detail.NewsDetailActivity
import kotlinx.android.synthetic.main.activity_news_list_category_id.*
import io.reactivex.disposables.Disposable

class NewsListCategoryIdActivity : BaseActionBarActivity() {

    /**
     * Next page to request, starting at 1; reset on refresh.
     */
    private var mPage: Int = 1
    // The list request in flight: a new one disposes it, dropping an earlier page's late answer.
    private var mListRequest: Disposable? = null
    private var mAdapter: NewsContentAdapter? = null
    private var mCategoryId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_list_category_id)

        createActionBar().setTitleContent(intent.getStringExtra("title")).setLeftBack()
        mCategoryId = intent.getStringExtra("id")

        mRecyclerView?.layoutManager = LinearLayoutManager(applicationContext)
        mAdapter = NewsContentAdapter()
        mAdapter?.bindToRecyclerView(mRecyclerView)
        mAdapter?.setOnItemClickListener { _, _, position ->
            val entity = mAdapter?.getItem(position)
            if (entity != null) {
                NewsDetailActivity.start(this, entity)
            }
        }
        mSwipeRefreshLayout?.setOnRefreshListener {
            // Going back to page 1 makes the answer replace the list instead of appending.
            mPage = 1
            getContentDataList()
        }
        mAdapter?.setOnLoadMoreListener ({
            getContentDataList()
        }, mRecyclerView)
        getContentDataList()
    }

    private fun getContentDataList() {
        mListRequest?.dispose()
        // Asks for 20 items of page mPage in mCategoryId for the current user.
        mListRequest = getController().getNewsContentListData("20", mPage.toString(), getUserId(), mCategoryId, "", "0", "", "", "", "", "")
                .compose(observableToMain())
                .subscribeWith(object : BaseResultObserver<NewsContentEntity>() {
                    override fun onRequestComplete(result: NewsContentEntity?) {
                        if (result != null && result.isReqSuccess) {

                            if (mPage == 1) {
                                mAdapter?.setNewData(result.data)
                            } else {
                                mAdapter?.addData(result.data ?: ArrayList())
                            }
                            // Example: on page 3 a non-empty list calls loadMoreComplete and moves
                            // mPage to 4, while an empty or null list calls loadMoreEnd and leaves
                            // mPage at 3.
                            if (result.data != null && result.data?.isNotEmpty() == true) {
                                mAdapter?.loadMoreComplete()
                                mPage++
                            } else {
                                mAdapter?.loadMoreEnd()
                            }
                        } else {
                            // A null or unsuccessful result is handled like an empty page.
                            mAdapter?.loadMoreEnd()
                        }
                        // Runs on every answer, so the spinner stops whichever action started the
                        // request.
                        mSwipeRefreshLayout?.stopRefresh()
                    }
                })
    }

    companion object {
        /**
         * Stores title and id under the keys onCreate reads.
         */
        fun start(mContext: Context?, title: String, id: String) {
            val intent = Intent(mContext, NewsListCategoryIdActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("id", id)
            mContext?.startActivity(intent)
        }
    }
}
