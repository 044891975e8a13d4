/*
 * Inflates one item_live_broadcast row per string entry and leaves its views as the layout defines
 * them.
 */
package com.bribevia.lmt_news.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R

class LiveBroadcastAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_live_broadcast, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: String) {

    }
}
