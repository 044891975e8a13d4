/*
 * Shows programme groups by date, and each group's entries sit in a nested list with a fresh
 * TVDemandContentAdapter built on every bind. Three indices steer the look: the one expanded
 * group, the group holding the playing entry, and that entry's index within it. Tapping an entry
 * calls onPlayVideo, records both indices and rebinds all groups, which rebuilds the nested lists
 * and highlights the playing entry again.
 */
package com.bribevia.lmt_news.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.video.TVDemandEntity
import com.bribevia.lmt_news.utils.DividerGridItemDecoration

class TVDemandAdapter(private val onPlayVideo: (TVDemandEntity.DataEntityX.DataEntity) -> Unit) : BaseQuickAdapter<TVDemandEntity.DataEntityX, BaseViewHolder>(R.layout.item_tv_demand, arrayListOf()) {

    /**
     * Starts at 0, so the first group is expanded when the list first shows.
     */
    private var mCurrentPosition = 0 //展开目录
    /**
     * This and mPlayIndex start at 0, so the first entry of the first group is highlighted before
     * anything is tapped.
     */
    private var mCurrentPlay = 0 //正在播放
    private var mPlayIndex = 0 //正在播放的下标

    override fun convert(helper: BaseViewHolder, item: TVDemandEntity.DataEntityX) {
        helper.setText(R.id.mTvDate, item.date)
        val mRecycler = helper.getView<RecyclerView>(R.id.mRecycler)
        mRecycler.layoutManager = LinearLayoutManager(mContext)
        // A recycled row keeps its divider, so it is added once.
        if (mRecycler.itemDecorationCount == 0) mRecycler.addItemDecoration(DividerGridItemDecoration(ContextCompat.getDrawable(mContext, R.drawable.shape_divider_grid_item)))
        // A group with null data shows an empty nested list.
        val data = item.data ?: arrayListOf()
        val contentAdapter = TVDemandContentAdapter(data)
        contentAdapter.setOnItemClickListener { _, _, position ->
            contentAdapter.getItem(position)?.let { entity ->
                onPlayVideo(entity)
                mPlayIndex = position
                // Read when the tap happens, not when the row was bound, so the group's current
                // position is stored.
                mCurrentPlay = helper.adapterPosition
                contentAdapter.changePosition(position)
                // Rebinds the groups, so the date of the playing group alone is highlighted.
                notifyDataSetChanged()
            }
        }
        mRecycler.adapter = contentAdapter
        if (mCurrentPlay == helper.adapterPosition) {
            helper.setTextColor(R.id.mTvDate, ContextCompat.getColor(mContext, R.color.colorBlue1))
            contentAdapter.changePosition(mPlayIndex)
        }
        else {
            helper.setTextColor(R.id.mTvDate, ContextCompat.getColor(mContext, R.color.colorDarkText))
        }
        if (mCurrentPosition == helper.adapterPosition) {
            helper.setGone(R.id.mLayoutList, true)
            helper.getView<TextView>(R.id.mTvDate)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_tv_top_arrow, 0)
        }
        else {
            helper.setGone(R.id.mLayoutList, false)
            helper.getView<TextView>(R.id.mTvDate)
                    .setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_tv_down_arrow, 0)
        }
    }

    fun changeCurrentPosition(position: Int) {
        // Tapping the open group (say 2) sets -1 and collapses all groups. Tapping group 3 instead
        // opens it and closes 2, so at most one group is ever expanded.
        if (mCurrentPosition == position) mCurrentPosition = -1 else mCurrentPosition = position
        notifyDataSetChanged()
    }
}
