/*
 * Renders category choices. The entry equal to the literal "取消" gets a white background and blue
 * text, and every other entry gets the default shape drawable and black text.
 */
package com.bribevia.lmt_news.adapter

import android.support.v4.content.ContextCompat
import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R

/**
 * 选择分类适配器
 */
class ReleaseNewsClassifyAdapter(mList: List<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_release_news_classify, mList) {
    override fun convert(helper: BaseViewHolder, item: String) {
        // Both branches set the background and the text color, so a recycled holder never keeps
        // the other style.
        if (TextUtils.equals(item, "取消")) {
            helper.setText(R.id.mTvTitle, item)
            helper.setBackgroundColor(R.id.mTvTitle, ContextCompat.getColor(mContext,R.color.colorWhite))
            helper.setTextColor(R.id.mTvTitle, ContextCompat.getColor(mContext,R.color.colorBlue))
        } else {
            helper.setText(R.id.mTvTitle, item)
            helper.setBackgroundRes(R.id.mTvTitle, R.drawable.shape_release_news_classify_default)
            helper.setTextColor(R.id.mTvTitle, ContextCompat.getColor(mContext,R.color.colorBlack))
        }
    }
}
