/*
 * Fills a video list row with a cover, a title and a source-and-time line. The cover is requested
 * at the first display value less 28 dp by 210 dp with centerCrop, the same size the video rows of
 * the recommended list use.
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
import com.bribevia.lmt_news.utils.ToolUtils

class NewsVideoAdapter :
    BaseQuickAdapter<NewsContentEntity, BaseViewHolder>(R.layout.item_news_video, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: NewsContentEntity) {

        val width = ToolUtils.getSystemDisplay(mContext)[0] - DpUtils.dip2px(mContext, 28f)
        val height = DpUtils.dip2px(mContext, 210f)
        val requestOptions = RequestOptions().override(width, height).centerCrop()

        Glide.with(mContext)
            .load(Apps.getPicturePath(item.imgurl))
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.mIvVideo))

        helper.setText(R.id.mTvTitle, item.title ?: "")

        // Source and time are joined with four spaces into a single text view.
        helper.setText(R.id.mTvSource, item.source + "    " + item.time)

    }
}
