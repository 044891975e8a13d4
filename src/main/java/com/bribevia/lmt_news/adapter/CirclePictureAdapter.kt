/*
 * Sizes each picture cell of the circle grid as a square: the first value from
 * ToolUtils.getSystemDisplay minus 50dp, split three ways. Only the layout params are changed.
 */
package com.bribevia.lmt_news.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.utils.DpUtils
import com.bribevia.lmt_news.utils.ToolUtils

class CirclePictureAdapter(mList: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_circle_picture, mList) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val mIvPic=helper.getView<ImageView>(R.id.mIvIcon)
        val pictureWidth= ToolUtils.getSystemDisplay(mContext)[0] - DpUtils.dip2px(mContext,50f)
        // Integer division drops the remainder. For example, 1080 minus 150px for the margin
        // leaves 930, which gives 310px cells.
        val width=pictureWidth/3
        val layoutParams=mIvPic.layoutParams
        layoutParams.width=width
        layoutParams.height=width
    }

}
