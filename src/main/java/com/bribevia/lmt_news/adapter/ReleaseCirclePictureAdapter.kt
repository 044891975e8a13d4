/*
 * Shows a grid of picked pictures in which an empty string stands for the add tile; the list
 * starts as one such entry. convert sizes each cell as a square and switches between the picture
 * and add layouts by whether the item is empty. It sends taps on the add tile and the delete icon
 * to the adapter's child-click listener. addNewData rebuilds the list so that there is at most one
 * add tile, and it sits at the end.
 */
package com.bribevia.lmt_news.adapter

import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.utils.DpUtils
import com.bribevia.lmt_news.utils.ToolUtils

/**
 * 发布图文页面 适配器
 */
class ReleaseCirclePictureAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_release_circle_picture, arrayListOf("")) {

    companion object {
        const val MAX_PICTURE = 9
    }

    override fun convert(helper: BaseViewHolder, item: String) {

        // 普通图片
        val layoutPic = helper.getView<FrameLayout>(R.id.mLayoutPic)
        // Three square cells share the width left after 50 dp of the first display value.
        val picWidth = (ToolUtils.getSystemDisplay(mContext)[0] - DpUtils.dip2px(mContext, 50f)) / 3
        val layoutParams = layoutPic.layoutParams
        layoutParams.width = picWidth
        layoutParams.height = picWidth

        // 添加按钮
        if (TextUtils.isEmpty(item)) {

            // setGone removes the picture layout completely. setVisible(false) only makes the add
            // layout INVISIBLE, so it still takes its space.
            helper.setGone(R.id.mLayoutShowPic, false)
            helper.setVisible(R.id.mLayoutAddPic, true)
        } else { // 图片

            helper.setGone(R.id.mLayoutShowPic, true)
            helper.setVisible(R.id.mLayoutAddPic, false)
        }

        val requestOptions = RequestOptions().override(picWidth, picWidth).centerCrop()

        Glide.with(mContext)
            .asBitmap()
            .load(item)
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.mIvPic))


        // Taps on these views go to the adapter's item-child click listener, which is not set in
        // this class.
        helper.addOnClickListener(R.id.mLayoutAddPic)
            .addOnClickListener(R.id.mIvDelete)

    }

    /**
     * 新增所有数据
     */
    fun addNewData(mDataList: List<String>?) {
        // Existing empty entries are dropped and the new paths appended. A single "" is added only
        // while fewer than MAX_PICTURE pictures remain. For example, 7 kept plus 2 new gives 9 and
        // no add tile, while 7 plus 1 gives 8 plus the tile.
        val newList = ArrayList<String>()
        data.forEach {
            if (!TextUtils.isEmpty(it)) {
                newList.add(it)
            }
        }

        mDataList?.let { newList.addAll(it) }

        if (newList.size < MAX_PICTURE) { // 添加
            newList.add("")
        }

        setNewData(newList)
    }
}
