/*
 * Shows one row per service entry, loading its imgsrc into the logo view with Glide and its name
 * into the title. It keeps no state of its own.
 */
package com.bribevia.lmt_news.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.service.ServiceUrlEntity

class ServiceListAdapter(mList: MutableList<ServiceUrlEntity>) : BaseQuickAdapter<ServiceUrlEntity, BaseViewHolder>(R.layout.item_service_list, mList) {
    override fun convert(helper: BaseViewHolder, item: ServiceUrlEntity) {
        val view = helper.getView<ImageView>(R.id.mIvLogo)
        Glide.with(mContext).load(item.imgsrc).into(view)
        helper.setText(R.id.mTvTitle, item.name)
    }
}
