/*
 * A search result list whose convert binds nothing, so every row shows item_search_news exactly as
 * inflated.
 */
package com.bribevia.lmt_news.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.news.NewsContentEntity

class SearchNewsAdapter :
    BaseQuickAdapter<NewsContentEntity,BaseViewHolder>(R.layout.item_search_news, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: NewsContentEntity) {
    }
}
