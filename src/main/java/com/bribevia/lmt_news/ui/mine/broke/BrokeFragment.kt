/*
 * Lists the current user's reports for one review status, with pull-to-refresh, paging and delete
 * by long press. onFragmentCreated reads the status from arguments, binds BrokeAdapter to the
 * RecyclerView, wires refresh, load-more and long-click, then loads the first page. getListData
 * requests mPage, and its callback replaces or appends rows and advances mPage, so a refresh must
 * reset mPage to 1 before calling it. A long press opens deleteDialog, whose delete button calls
 * delete, which removes the row once the server reports success.
 */
package com.bribevia.lmt_news.ui.mine.broke

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.BrokeAdapter
import com.bribevia.lmt_news.base.fragment.BaseFragment
import com.bribevia.lmt_news.dialog.CommonDialog
import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.weight.BaseSwipeRefreshLayout
import io.reactivex.disposables.Disposable

class BrokeFragment : BaseFragment() {

    private var mAdapter: BrokeAdapter? = null

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument falls back to KEY_PASSED, so a fragment created without
        // getBrokeFragment shows passed items.
        mAction = arguments?.getInt(KEY_ACTION, KEY_PASSED) ?: KEY_PASSED
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context)
        mAdapter = BrokeAdapter(mAction)
        mAdapter?.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
        requireView().findViewById<BaseSwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.setOnRefreshListener {
            mPage = 1
            getListData()
        }
        mAdapter?.setOnLoadMoreListener({
            getListData()
        }, requireView().findViewById<RecyclerView>(R.id.mRecyclerView))
        mAdapter?.setOnItemLongClickListener { _, _, position ->
            val item = mAdapter?.getItem(position)
            if (item != null) {
                // A null id is sent on as an empty string; the dialog is still shown.
                deleteDialog(item.id ?: "", position)
            }
            // Returning true marks the long press as handled.
            true
        }
        getListData()
    }

    private var mPage = 1
    // The list request in flight: a new one disposes it, dropping an earlier page's late answer.
    private var mListRequest: Disposable? = null

    private var mAction = KEY_PASSED

    private fun getListData() {
        mListRequest?.dispose()
        // Page size is fixed at 20, and the status goes as its number, so KEY_PENDING_REVIEW sends
        // "1".
        mListRequest = getController().getBrokeListData(getUserId(), "20", mPage.toString(), mAction.toString())
                .compose(observableToMain())
                .subscribeWith(object : BaseResultObserver<BrokeEntity>() {
                    override fun onRequestComplete(result: BrokeEntity?) {
                        // Page 1 means the first load or a refresh, so it replaces the list; later
                        // pages append.
                        if (mPage == 1) {
                            mAdapter?.setNewData(result?.data)
                        } else {
                            mAdapter?.addData(result?.data ?: ArrayList())
                        }
                        // Example: page 1 returns 20 items, so mPage becomes 2 and the next
                        // load-more asks for page 2. If that answer is empty, loadMoreEnd stops
                        // further loading and mPage stays 2.
                        if (result?.data?.isNotEmpty() == true) {
                            mAdapter?.loadMoreComplete()
                            mPage++
                        } else {
                            mAdapter?.loadMoreEnd()
                        }
                        // Stops the refresh spinner after every answer, including load-more
                        // answers.
                        requireView().findViewById<BaseSwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.stopRefresh()
                    }
                })
    }

    override fun setLayoutId(): Int = R.layout.fragment_broke

    private fun deleteDialog(s: String, position: Int) {
        this@BrokeFragment.activity?.let {
            CommonDialog(it)
                    .setDialogMessage("确定要删除此条爆料吗？")
                    .setLeftBtnText("删除")
                    .setRightBtnText("取消")
                    .setLeftBtnClickListener { dialog ->
                        dialog.dismiss()
                        delete(s, position)
                    }
                    .setRightBtnClickListener { dialog ->
                        dialog.dismiss()
                    }
                    .showDialog()
        }

    }

    private fun delete(id: String, position: Int) {
        showLoadDialog()
        getController().deleteBroke(getUserId(), id)
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<BaseEntity>() {
                    override fun onRequestComplete(result: BaseEntity?) {
                        dismissLoadDialog()
                        // The row is removed only on success, and position is the adapter index
                        // captured at the long press.
                        if (result?.isReqSuccess == true) {
                            showToast(result.msg)
                            mAdapter?.remove(position)
                        }
                    }
                })
    }

    companion object {

        /**
         * 1.已通过
         */
        const val KEY_PASSED = 2
        /**
         * 2.待审核
         */
        const val KEY_PENDING_REVIEW = 1
        /**
         * 3.未通过
         */
        const val KEY_DID_NOT_PASS = 4
        const val KEY_ACTION = "key_action"

    }
}
