/*
 * Each row of the circle list holds a three-column picture grid. Every bind gives the row's inner
 * RecyclerView a new GridLayoutManager and a new CirclePictureAdapter with four empty entries.
 */
package com.bribevia.lmt_news.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R

class CircleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_circle, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val mRvPic = helper.getView<RecyclerView>(R.id.mRvPic)
        mRvPic.layoutManager = GridLayoutManager(mContext, 3)
        val pictureAdapter = CirclePictureAdapter(arrayListOf("", "", "", ""))
        pictureAdapter.bindToRecyclerView(mRvPic)
    }
}
