/*
 * Lists period labels with a single selection: the row at the stored index gets the selected state
 * and white text, and every other row is unselected with grey text. changePosition moves the mark
 * and rebinds the whole list.
 */
package com.bribevia.lmt_news.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R

class SelectPeriodsAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_periods, arrayListOf()) {

    /**
     * At -1 every row stays unselected until changePosition is called.
     */
    private var mPosition = -1

    override fun convert(helper: BaseViewHolder, item: String) {
        val view = helper.getView<TextView>(R.id.mTvPeriods)
        view.text = item
        if (mPosition == helper.adapterPosition) {
            view.isSelected = true
            view.setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
        }
        else {
            view.isSelected = false
            view.setTextColor(ContextCompat.getColor(mContext, R.color.color_646464))
        }
    }

    fun changePosition(position: Int) {
        mPosition = position
        notifyDataSetChanged()
    }
}
