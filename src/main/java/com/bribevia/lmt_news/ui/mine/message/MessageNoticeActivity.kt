/*
 * Lists the user's notices in pages of 20, with pull-to-refresh and load-more, and deletes a
 * notice after a long press and a confirm dialog. Both pull-to-refresh and the first load request
 * page 1, which replaces the rows. Load-more requests mPage, which advances only after a non-empty
 * answer, and that answer is appended. Every list answer also ends the refresh indicator. A
 * deletion removes the row at the position captured at the long press, and only after the server
 * reports success.
 */
package com.bribevia.lmt_news.ui.mine.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.MessageNoticeAdapter
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.dialog.CommonDialog
import com.bribevia.lmt_news.net.BaseResultObserver
import kotlinx.android.synthetic.main.activity_message_notice.*
import io.reactivex.disposables.Disposable

class MessageNoticeActivity : BaseActionBarActivity() {
    companion object {
        fun start(context: Context?) {
            val intent = Intent(context, MessageNoticeActivity::class.java)
            context?.startActivity(intent)
        }
    }

    internal var mAdapter: MessageNoticeAdapter? = null
    /**
     * The 1-based page the next list request asks for.
     */
    private var mPage: Int = 1
    // The list request in flight: a new one disposes it, dropping an earlier page's late answer.
    private var mListRequest: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_notice)
        createActionBar()
                .setTitleContent("消息")
                .setLeftBack()

        mRecyclerView?.apply {
            layoutManager = LinearLayoutManager(applicationContext)
        }
        mAdapter = MessageNoticeAdapter()
        mAdapter?.bindToRecyclerView(mRecyclerView)
        mAdapter?.setOnLoadMoreListener({
            getMessageNoticeList()
        }, mRecyclerView)

        // The item is read at press time, so the dialog and the later deletion both use that
        // item's noticeid and position.
        mAdapter?.setOnItemLongClickListener { _, _, position ->
            val item: MessageNoticeEntity? = mAdapter?.getItem(position)
            if (null != item) {
                CommonDialog(this)
                        .setDialogMessage("删除此条消息？")
                        .setRightBtnText("取消")
                        .setLeftBtnText("删除")
                        .setRightBtnClickListener { dialog -> dialog.dismiss() }
                        .setLeftBtnClickListener { dialog ->
                            dialog.dismiss()
                            // A notice with no id is sent as an empty string rather than skipped.
                            delete(item.noticeid?:"", position)
                        }.showDialog()
            }
            // Returning true consumes the long press, so it does not also count as a click.
            true
        }

        mSwipeRefreshLayout?.setOnRefreshListener {
            // Resetting to page 1 makes the answer replace the list, which drops rows that were
            // appended earlier.
            mPage = 1
            getMessageNoticeList()
        }

        getMessageNoticeList()
    }

    private fun getMessageNoticeList() {
        mListRequest?.dispose()
        mListRequest = getController().messageNoticeList(getUserId(), "20", mPage.toString())
                .compose(observableToMain())
                .subscribeWith(object : BaseResultObserver<MessageNoticeEntity>() {
                    override fun onRequestComplete(result: MessageNoticeEntity?) {
                        if (mPage == 1) {
                            mAdapter?.setNewData(result?.data)
                        } else {
                            mAdapter?.addData(result?.data ?: arrayListOf())
                        }

                        // An empty or missing page marks the list as finished and leaves mPage
                        // unchanged, while a non-empty page moves it on by one.
                        if (null == result || result.data.isNullOrEmpty()) {
                            mAdapter?.loadMoreEnd()
                        } else {
                            mAdapter?.loadMoreComplete()
                            mPage += 1
                        }
                        // Runs after every completed list answer, including load-more answers, so
                        // the refresh spinner never stays on after data arrives.
                        mSwipeRefreshLayout?.stopRefresh()
                    }
                })
    }

    internal fun delete(noticeId: String, position: Int) {
        getController().deleteMessageNotice(getUserId(), noticeId)
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<BaseEntity>() {
                    override fun onRequestComplete(result: BaseEntity?) {
                        // A null or unsuccessful result leaves the row in place and shows no
                        // message.
                        if (null != result && result.isReqSuccess) {
                            showToast(result.msg)
                            mAdapter?.remove(position)
                        }
                    }
                })
    }
}
