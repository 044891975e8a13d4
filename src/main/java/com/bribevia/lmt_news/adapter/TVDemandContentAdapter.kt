/*
 * Lists the time and title of each entry in one programme group, colouring the entry at the stored
 * index blue and the others dark. TVDemandAdapter sets that index on a tap and again when it
 * rebinds the playing group.
 */
package com.bribevia.lmt_news.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.video.TVDemandEntity

class TVDemandContentAdapter(mList: List<TVDemandEntity.DataEntityX.DataEntity>) : BaseQuickAdapter<TVDemandEntity.DataEntityX.DataEntity,BaseViewHolder>(R.layout.item_tv_demand_content,mList){

    /**
     * -1 matches no row, so a group that is not playing shows no highlight.
     */
    private var mCurrentPosition = -1

    override fun convert(helper: BaseViewHolder, item: TVDemandEntity.DataEntityX.DataEntity?) {
        // A null item or null field shows as empty text instead of throwing.
        helper.setText(R.id.mTvDate,item?.time?:"")
        helper.setText(R.id.mTvTitle,item?.title?:"")
        if(mCurrentPosition == helper.adapterPosition) {
            helper.setTextColor(R.id.mTvDate, ContextCompat.getColor(mContext, R.color.colorBlue1))
            helper.setTextColor(R.id.mTvTitle, ContextCompat.getColor(mContext, R.color.colorBlue1))
        }else {
            helper.setTextColor(R.id.mTvDate, ContextCompat.getColor(mContext, R.color.colorDarkText))
            helper.setTextColor(R.id.mTvTitle, ContextCompat.getColor(mContext, R.color.colorDarkText))
        }
    }

    fun changePosition(position: Int){
        mCurrentPosition = position
        notifyDataSetChanged()
    }
}
