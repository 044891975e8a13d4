/*
 * Binds a message notice row: the image at headurl is loaded through Glide and cropped to a
 * circle, then the title, time and content text are set from the entity.
 */
package com.bribevia.lmt_news.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.mine.message.MessageNoticeEntity
import com.bribevia.lmt_news.utils.DpUtils

class MessageNoticeAdapter : BaseQuickAdapter<MessageNoticeEntity, BaseViewHolder>(R.layout.item_message_notice, ArrayList()) {

    override fun convert(helper: BaseViewHolder, item: MessageNoticeEntity) {

        // A single override size makes Glide decode a square, so circleCrop gives a round image
        // with a 25dp diameter.
        val dp = DpUtils.dip2px(mContext, 25f)
        val options = RequestOptions()
                .override(dp)
                .circleCrop()
        Glide.with(mContext).load(item.headurl).apply(options).into(helper.getView<ImageView>(R.id.mIvHead))
        helper.setText(R.id.mTvTitle,item.title)
        helper.setText(R.id.mTvTime,item.time)
        helper.setText(R.id.mTvContent,item.content)

    }
}
