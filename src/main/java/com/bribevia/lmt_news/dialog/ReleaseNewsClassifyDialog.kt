/*
 * A full-width dialog that lists fixed category labels in a vertical list. Clicking a label passes
 * it to onItemClick and then closes the dialog. The last label is a cancel entry that closes the
 * dialog without calling back.
 */
package com.bribevia.lmt_news.dialog

import android.app.Activity
import android.app.Dialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.ViewGroup
import android.view.WindowManager
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.ReleaseNewsClassifyAdapter

class ReleaseNewsClassifyDialog(private val mActivity: Activity, private val onItemClick: (String) -> Unit) : Dialog(mActivity, R.style.CommonDialogStyle) {
    init {
        initView()
        // Neither the back key nor an outside touch closes this dialog. Clicking any item dismisses
        // it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Width MATCH_PARENT and height WRAP_CONTENT make the window span the screen and grow only
        // as tall as the list.
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
    }

    private fun initView() {
        val dialogView = mActivity.layoutInflater.inflate(R.layout.dialog_release_news_classify, null, false)
        setContentView(dialogView)
        val mRecyclerView = dialogView.findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        // The list order is the display order. The cancel label must match the string the click
        // handler compares against exactly, or it would be reported as a category.
        val mAdapter = ReleaseNewsClassifyAdapter(arrayListOf("新闻线索","反映","咨询","求助","建议","表扬感谢","投诉","其他","取消"))

        mAdapter.bindToRecyclerView(mRecyclerView)
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val result = adapter.getItem(position) as String? ?: ""
            // "取消" only closes; any other item is reported and closes the dialog
            if (!TextUtils.equals(result, "取消")) {
                onItemClick(result)
            }
            // This runs after onItemClick, so the callback sees the dialog still showing.
            dismiss()
        }
    }
}
