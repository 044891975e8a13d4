/*
 * Dropdown PopupWindow listing newspaper page labels. Tapping a label marks it in the adapter,
 * hands the label to the onItemClick callback given at construction, and closes the popup. The
 * init block builds the whole view once, so show only positions the popup below an anchor view.
 */
package com.bribevia.lmt_news.popup

import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.SelectNewspaperPagePopupAdapter
import com.bribevia.lmt_news.base.activity.BaseActivity
import com.bribevia.lmt_news.utils.DpUtils
import kotlinx.android.synthetic.main.popup_select_newspaper_page.view.*

/**
 * 选择报纸版面弹出框
 */
class SelectNewspaperPagePopup(private val mActivity: BaseActivity,private val onItemClick:(String)->Unit):PopupWindow(mActivity) {

    init {

        val contentView = LayoutInflater.from(mActivity).inflate(R.layout.popup_select_newspaper_page,null,false)
        setContentView(contentView)

        width = DpUtils.dip2px(mActivity,125f)
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable plus outside-touchable lets a tap outside close the popup. On older Android
        // versions that also needs a background drawable, which is set below.
        isFocusable = true
        isTouchable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(mActivity,R.color.colorWhite)))

        //TODO 假数据
        val data =  arrayListOf("第01版","第02版","第03版","第04版")

        contentView.mRecyclerView.layoutManager = LinearLayoutManager(mActivity)
       val  mAdapter = SelectNewspaperPagePopupAdapter(data)
        mAdapter.bindToRecyclerView(contentView.mRecyclerView)
        mAdapter.onItemClickListener = object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Marks the tapped row in the adapter before the callback runs and the popup
                // closes.
                mAdapter.changePosition(position)

                // getItem gives null for a position outside the data, and in that case the
                // callback receives an empty string.
                onItemClick.invoke(mAdapter.getItem(position)?:"")
                dismiss()
            }
        }
    }

    fun show(view: View){

        // Places the popup 20dp right of the anchor's left edge and 10dp below its bottom edge.
        showAsDropDown(view,DpUtils.dip2px(mActivity,20f),DpUtils.dip2px(mActivity,10f))
    }
}
