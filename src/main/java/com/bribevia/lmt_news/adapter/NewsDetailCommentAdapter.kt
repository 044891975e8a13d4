/*
 * Binds a comment row under a news article: a 40dp circular avatar, like count, name, time and
 * text, and a like icon chosen from issupport. mTvZan is registered for child clicks, so the
 * host's child-click listener receives like taps with the row position.
 */
package com.bribevia.lmt_news.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.Apps
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.news.detail.NewsDetailCommentEntity
import com.bribevia.lmt_news.utils.DpUtils

class NewsDetailCommentAdapter : BaseQuickAdapter<NewsDetailCommentEntity, BaseViewHolder>(R.layout.item_news_detail_comment, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: NewsDetailCommentEntity) {

        val options = RequestOptions().override(DpUtils.dip2px(mContext, 40f))
                .transform(CircleCrop())
        Glide.with(mContext).load(Apps.getPicturePath(item.headimgurl)).apply(options).into(helper.getView<ImageView>(R.id.mIvHead))

        helper.setText(R.id.mTvZan, item.support)
        helper.setText(R.id.mTvName, item.username)
        helper.setText(R.id.mTvTime, item.time)
        helper.setText(R.id.mTvContent, item.content)

        //是否被点赞
        if (TextUtils.equals(item.issupport, "1")) {
            helper.getView<TextView>(R.id.mTvZan)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_news_detail_zan_ed, 0)
        } else {
            helper.getView<TextView>(R.id.mTvZan)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_news_detail_zan, 0)
        }
        helper.addOnClickListener(R.id.mTvZan)
    }
}
