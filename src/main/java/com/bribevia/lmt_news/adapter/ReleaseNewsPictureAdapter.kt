/*
 * Uses the same add-tile scheme as the circle picture grid: an empty string marks the add cell,
 * and non-empty strings are picture paths loaded as bitmaps into square cells. The list starts
 * empty, so nothing shows until addNewData appends a placeholder. A delete tap replaces its item
 * with an empty string, which turns that cell into an add tile. addNewData later drops every empty
 * entry and appends one placeholder while fewer than MAX_PICTURE pictures remain.
 */
package com.bribevia.lmt_news.adapter

import android.text.TextUtils
import android.view.View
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
class ReleaseNewsPictureAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_release_news_picture, ArrayList()) {

    companion object {
        const val MAX_PICTURE = 9
    }

    override fun convert(helper: BaseViewHolder, item: String) {

        // 普通图片
        val layoutPic = helper.getView<FrameLayout>(R.id.mLayoutPic)
        // The cell side is the first display value less 48 dp, divided by three.
        val picWidth = (ToolUtils.getSystemDisplay(mContext)[0] - DpUtils.dip2px(mContext, 48f)) / 3
        val layoutParams = layoutPic.layoutParams
        layoutParams.width = picWidth
        layoutParams.height = picWidth

        // 添加按钮
        if (TextUtils.isEmpty(item)) {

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


        // 删除：将该位置置为空
        helper.getView<View>(R.id.mIvDelete).setOnClickListener {
            // adapterPosition is read at click time, so the row's current entry is replaced even
            // if rows moved after binding. Until addNewData runs, several cells can show the add
            // tile.
            setData(helper.adapterPosition, "")
        }

    }

    /**
     * 新增所有数据
     */
    fun addNewData(mDataList: List<String>?) {
        // For example, ["a", "", "b", ""] after a delete, plus one new path "c", is rebuilt as
        // ["a", "b", "c", ""].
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
