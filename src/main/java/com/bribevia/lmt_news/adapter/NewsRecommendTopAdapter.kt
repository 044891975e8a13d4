/*
 * Binds each news entry into a fixed card for the top of the recommended page: a picture requested
 * at 165 x 92 dp with centerCrop, plus title, time and comment count.
 */
package com.bribevia.lmt_news.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.Apps
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.news.NewsContentEntity
import com.bribevia.lmt_news.utils.DpUtils

/**
 * 新闻推荐顶部
 */
class NewsRecommendTopAdapter :
    BaseQuickAdapter<NewsContentEntity, BaseViewHolder>(R.layout.item_news_recommend_top, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: NewsContentEntity) {
        //图片大小: 165X92
        val width = DpUtils.dip2px(mContext, 165f)
        val height = DpUtils.dip2px(mContext, 92f)

        val requestOptions = RequestOptions().override(width, height).centerCrop()

        Glide.with(mContext)
            .load(Apps.getPicturePath(item.imgurl))
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.mIvPic))
        helper.setText(R.id.mTvTitle, item.title)
        helper.setText(R.id.mTvDate, item.time)

        // Only a positive count is shown and anything else is GONE. The visible branch restores
        // the view for recycled holders that were hidden before.
        if (item.comment > 0) {
            helper.setGone(R.id.mTvComment, true)
            helper.setText(R.id.mTvComment, item.comment.toString())
        } else {
            helper.setGone(R.id.mTvComment, false)
        }
    }
}
