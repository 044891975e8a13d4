/*
 * Builds one section row per item, titled from its position, with a nested list that gets a new
 * inner adapter on every bind.
 */
package com.bribevia.lmt_news.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R

class SelectNewspaperCatalogAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_newspaper_catalog, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: String) {
        // Position is zero-based, so the first row reads "-第1版：要闻-". The item string itself is not
        // used.
        helper.setText(R.id.mTvTitle, "-第" + (helper.adapterPosition + 1) + "版：要闻-")

        // 版内容
        val recyclerView = helper.getView<RecyclerView>(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(mContext)

        // Six empty strings give the nested list six rows. Each bind replaces both the layout
        // manager and the adapter.
        val tempList = arrayListOf("", "", "", "", "", "")

        SelectNewspaperCatalogContentAdapter(tempList).bindToRecyclerView(recyclerView)

    }
}
