/*
 * Binds each BrokeEntity to an item_broke row. The action value passed to the constructor decides
 * whether the reply line is shown, and the photo is loaded as a centre-cropped bitmap into the
 * icon view.
 */
package com.bribevia.lmt_news.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.mine.broke.BrokeEntity
import com.bribevia.lmt_news.ui.mine.broke.BrokeFragment
import com.bribevia.lmt_news.utils.DpUtils

class BrokeAdapter(private val mAction: Int) : BaseQuickAdapter<BrokeEntity, BaseViewHolder>(R.layout.item_broke, ArrayList()) {
    override fun convert(helper: BaseViewHolder, item: BrokeEntity) {
        // Only the rejected list shows the reply. Other lists hide the view and also clear its text,
        // so a recycled row never shows an old reply.
        if (mAction == BrokeFragment.KEY_DID_NOT_PASS) {
            helper.setGone(R.id.mTvReply, true)
            helper.setText(R.id.mTvReply, item.Reply ?: "")
        } else {
            helper.setGone(R.id.mTvReply, false)
            helper.setText(R.id.mTvReply, "")
        }
        helper.setText(R.id.mTvHongbao, item.redpacket)
        helper.setText(R.id.mTvTitle, item.title)
        helper.setText(R.id.mTvType, item.type)
        helper.setText(R.id.mTvTime, item.time)
        helper.setText(R.id.mTvContent, item.body)
        helper.setText(R.id.mTvAddress, item.addr)
        // An empty or null photo hides the icon and a non-empty one shows it, which resets the
        // visibility on every bind of a recycled row.
        if (TextUtils.isEmpty(item.photo)) {
            helper.setGone(R.id.mIvIcon, false)
        } else {
            helper.setGone(R.id.mIvIcon, true)
        }
        // Glide's override with a single value decodes the bitmap as a square of this many pixels,
        // and centerCrop then fills that square without distortion.
        val dp = DpUtils.dip2px(mContext, 90f)
        val options = RequestOptions()
                .override(dp)
                .centerCrop()
        Glide.with(mContext).asBitmap().load(item.photo).apply(options).into(helper.getView<ImageView>(R.id.mIvIcon))

    }
}
