/*
 * Lists points records and gives each amount a sign taken from the adapter-wide mType rather than
 * from the item. The string "1" gives "+", so an integral of 20 shows "+20", and any other value
 * shows "-20". Because mType is a var, a change only affects rows bound after it.
 */
package com.bribevia.lmt_news.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.mine.integral.IntegralDetailEntity

class IntegralAdapter(var mType: String) : BaseQuickAdapter<IntegralDetailEntity, BaseViewHolder>(R.layout.item_integral, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: IntegralDetailEntity) {

        if (TextUtils.equals(mType, "1")) {
            helper.setText(R.id.tvIntegral, "+" + item.integral)
        } else {
            helper.setText(R.id.tvIntegral, "-" + item.integral)
        }
        helper.setText(R.id.mTvDesc,item.explain)
        helper.setText(R.id.mTvTime,item.time)
    }
}
