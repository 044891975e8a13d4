/*
 * Shows a saved news item's title and time and registers the detail and delete views for child
 * clicks. The adapter's item-child click listener then receives which of the two was tapped, and
 * at which position.
 */
package com.bribevia.lmt_news.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.mine.collect.CollectNewsEntity

class CollectNewsAdapter : BaseQuickAdapter<CollectNewsEntity, BaseViewHolder>(R.layout.item_collect_news, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: CollectNewsEntity) {
        helper.setText(R.id.mTvTitle,item.title)
        helper.setText(R.id.mTvTime,item.time)
        helper.addOnClickListener(R.id.mTvDetail)
                .addOnClickListener(R.id.mTvDelete)
    }
}
