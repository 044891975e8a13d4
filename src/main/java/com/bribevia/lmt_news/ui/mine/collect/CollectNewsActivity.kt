/*
 * Shows the signed-in user's saved news in a pull-to-refresh list, loaded on creation and again on
 * each swipe. Tapping a row's delete or detail view, or the action bar's clear button, starts the
 * matching request; delete and clear first ask for confirmation in a dialog. Each request shows
 * the load dialog, moves its result to the main thread through observableToMain, and closes the
 * dialog in onRequestComplete. mAdapter is the state they share: results replace, remove or empty
 * its rows.
 */
package com.bribevia.lmt_news.ui.mine.collect

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.CollectNewsAdapter
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.news.NewsContentEntity
import com.bribevia.lmt_news.ui.news.detail.NewsDetailActivity
import com.bribevia.lmt_news.dialog.CommonDialog
import kotlinx.android.synthetic.main.activity_collect_news.*

/**
 * 收藏列表
 */
class CollectNewsActivity : BaseActionBarActivity() {

    // Created in onCreate before any request starts, so every callback below finds it set.
    private var mAdapter: CollectNewsAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collect_news)
        createActionBar()
                .setTitleContent("收藏内容")
                .setLeftBack()
                .setRightBtn("清空")
                .setRightBtn {
                    // Clearing runs only from the left button; the right button just closes the
                    // dialog.
                    CommonDialog(this)
                            .setDialogMessage("确定清空收藏吗？")
                            .setLeftBtnText("清空")
                            .setRightBtnText("取消")
                            .setLeftBtnClickListener { dialog ->
                                dialog.dismiss()
                                clearList()
                            }
                            .setRightBtnClickListener { dialog ->
                                dialog.dismiss()
                            }.showDialog()
                }

        mRecyclerView?.layoutManager = LinearLayoutManager(applicationContext)
        mAdapter = CollectNewsAdapter()
        mAdapter?.bindToRecyclerView(mRecyclerView)

        // The position is taken at tap time and is handed to delete, which removes that index once
        // the server confirms.
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            val entity = mAdapter?.getItem(position)
            when (view.id) {
                R.id.mTvDelete -> {
                    CommonDialog(this)
                            .setDialogMessage("确定删除此条收藏吗？")
                            .setLeftBtnText("删除")
                            .setRightBtnText("取消")
                            .setLeftBtnClickListener { dialog ->
                                dialog.dismiss()
                                delete(entity?.id ?: "", position)
                            }
                            .setRightBtnClickListener { dialog ->
                                dialog.dismiss()
                            }.showDialog()
                }
                R.id.mTvDetail -> {
                    // Details are looked up by newsId, the article's id, while delete sends id,
                    // the saved record's id.
                    getDetailData(entity?.newsId ?: "")
                }
            }
        }

        // A swipe reloads the whole list; getListData stops the spinner when the result arrives.
        mSwipeRefreshLayout?.setOnRefreshListener {
            getListData()
        }

        getListData()
    }

    private fun getListData() {
        showLoadDialog()
        getController().getUserCollectionList(getUserId())
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<List<CollectNewsEntity>>() {
                    override fun onRequestComplete(result: List<CollectNewsEntity>?) {
                        // setNewData replaces every row with the result.
                        mAdapter?.setNewData(result)
                        dismissLoadDialog()
                        // This also runs after the first load from onCreate, when no swipe started
                        // a refresh.
                        mSwipeRefreshLayout?.stopRefresh()
                    }
                })
    }

    fun delete(itemId: String, position: Int) {
        showLoadDialog()
        getController().deleteCollection(itemId, getUserId())
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<BaseEntity>() {
                    override fun onRequestComplete(result: BaseEntity?) {
                        dismissLoadDialog()
                        // The row stays unless the server reports success.
                        if (result?.isReqSuccess == true) {
                            mAdapter?.remove(position)
                        }
                    }
                })
    }

    fun clearList() {
        showLoadDialog()
        getController().clearCollection(getUserId())
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<BaseEntity>() {
                    override fun onRequestComplete(result: BaseEntity?) {
                        dismissLoadDialog()
                        if (result?.isReqSuccess == true) {
                            // Empties the list locally with a fresh list instead of reloading it
                            // from the server.
                            mAdapter?.setNewData(ArrayList())
                        }
                    }
                })
    }

    fun getDetailData(itemId: String) {
        showLoadDialog()
        // Sends itemId in the seventh argument, with the other arguments fixed, and opens only the
        // first item that comes back.
        getController().getNewsContentListData("20", "1", getUserId(), "", "", "0", itemId,
                "", "", "", "")
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<NewsContentEntity>() {
                    override fun onRequestComplete(result: NewsContentEntity?) {
                        dismissLoadDialog()
                        if (result?.isReqSuccess == true) {
                            // firstOrNull yields null when data is null or empty, and that null is
                            // still passed to NewsDetailActivity.start.
                            val entity = result.data?.firstOrNull()
                            NewsDetailActivity.start(this@CollectNewsActivity, entity)
                        }
                    }
                })
    }

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context, CollectNewsActivity::class.java)
            // With a null context the safe call skips startActivity, so nothing opens.
            context?.startActivity(intent)
        }
    }
}
