/*
 * Serves the nested rows of the catalog list. It takes its list at construction and binds nothing,
 * so each row shows its inflated layout unchanged.
 */
package com.bribevia.lmt_news.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R

/**
 * 选择报纸目录内容适配器
 */
class SelectNewspaperCatalogContentAdapter(mList: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_select_newspaper_catalog_content, mList) {

    override fun convert(helper: BaseViewHolder, item: String) {

    }
}
