/*
 * Binds strings as popup rows and draws the row at the stored index in blue with its point icon
 * toggled, the rest in dark text. changePosition stores the new index and rebinds every row, so
 * the old choice loses its highlight.
 */
package com.bribevia.lmt_news.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R

class SelectNewspaperPagePopupAdapter(mList: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_newspaper_page_popup, mList) {

    /**
     * Starts at -1, which no bound row matches, so nothing is marked until changePosition is
     * called.
     */
    private var mPosition = -1

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.mTvName, item)
        if (helper.adapterPosition == mPosition) {
            helper.setGone(R.id.mIvPoint, true)
            helper.setTextColor(R.id.mTvName, ContextCompat.getColor(mContext, R.color.colorBlue))
        }
        else {
            helper.setGone(R.id.mIvPoint, false)
            helper.setTextColor(R.id.mTvName, ContextCompat.getColor(mContext, R.color.colorDarkText))
        }
    }

    fun changePosition(position: Int) {
        mPosition = position
        notifyDataSetChanged()
    }
}
