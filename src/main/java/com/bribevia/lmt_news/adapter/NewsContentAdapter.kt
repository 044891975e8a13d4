/*
 * Renders the news feed as four row kinds keyed by NewsContentEntity.attribute: text only, one
 * thumbnail, a video cover, or up to three thumbnails. The init block registers a layout for each
 * value, and convert sends the item to the matching method. An attribute outside 1 to 4 gets no
 * binding. Image URLs pass through Apps.getPicturePath, so Glide gets an empty string instead of
 * null.
 */
package com.bribevia.lmt_news.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.Apps
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.ui.news.NewsContentEntity
import com.bribevia.lmt_news.utils.DpUtils
import com.bribevia.lmt_news.utils.ToolUtils

class NewsContentAdapter : BaseMultiItemQuickAdapter<NewsContentEntity, BaseViewHolder>(ArrayList()) {
    /**
     * The ids registered here are the same values that convert branches on.
     */
    init {
        //添加新闻数据属性
        addItemType(1, R.layout.item_news_content)
        //添加单张图片
        addItemType(2, R.layout.item_news_single_image)
        //添加视频
        addItemType(3, R.layout.item_news_video)
        //添加多张图片
        addItemType(4, R.layout.item_news_more_image)
    }

    override fun convert(helper: BaseViewHolder, item: NewsContentEntity) {

        when (item.attribute) {
        //新闻数据
            1 -> setNewsContentData(helper, item)
        //单张图片
            2 -> setSinglePictureData(helper, item)
        //视频
            3 -> setVideoData(helper, item)
        //多张图片
            4 -> setMorePictureData(helper, item)
        }

    }

    /**
     * 新闻标题部分
     */
    private fun setNewsContentData(helper: BaseViewHolder, item: NewsContentEntity) {
        helper.setText(R.id.mTvTitle, item.title ?: "")
        // Source and time are joined with four spaces. If either is null, Kotlin string
        // concatenation writes it as the text null.
        helper.setText(R.id.mTvSource, item.source + "    " + item.time)
    }

    /**
     * 单张图片
     */
    private fun setSinglePictureData(helper: BaseViewHolder, item: NewsContentEntity) {
        val width = DpUtils.dip2px(mContext, 100f)
        val height = DpUtils.dip2px(mContext, 75f)
        val options = RequestOptions()
                .override(width, height)
                .centerCrop()
        Glide.with(mContext).load(Apps.getPicturePath(item.imgurl)).apply(options).into(helper.getView<ImageView>(R.id.mIvIcon))

        helper.setText(R.id.mTvTitle, item.title ?: "")
        helper.setText(R.id.mTvSource, item.source + "    " + item.time)
    }

    /**
     * 视频
     */
    private fun setVideoData(helper: BaseViewHolder, item: NewsContentEntity) {
        // With 28dp converted to 84px, a first display value of 1080 gives a 996px-wide cover that
        // is 210dp tall.
        val width = ToolUtils.getSystemDisplay(mContext)[0] - DpUtils.dip2px(mContext, 28f)
        val height = DpUtils.dip2px(mContext, 210f)
        val options = RequestOptions()
                .override(width, height)
                .centerCrop()

        Glide.with(mContext).load(Apps.getPicturePath(item.imgurl)).apply(options).into(helper.getView<ImageView>(R.id.mIvVideo))


        helper.setText(R.id.mTvTitle, item.title ?: "")
        helper.setText(R.id.mTvSource, item.source + "    " + item.time)
    }

    /**
     * 多张图片
     */
    private fun setMorePictureData(helper: BaseViewHolder, item: NewsContentEntity) {
        helper.setText(R.id.mTvTitle, item.title ?: "")
        helper.setText(R.id.mTvProvider, item.source + "    " + item.time)
        //计算每个图片的宽度
        val pictureWidth = ToolUtils.getSystemDisplay(mContext)[0] - DpUtils.dip2px(mContext, 48f)
        // For example, 1080 minus 144px for 48dp leaves 936, which gives 312px per picture.
        val width = pictureWidth / 3
        val height = DpUtils.dip2px(mContext, 70f)
        val options = RequestOptions()
                .override(width, height)
                .centerCrop()
        // page counts the split pieces, so each of the first three goes to its own ImageView. A
        // fourth or later piece matches no branch and is skipped.
        var page = 0
        //设置图片显示
        helper.setGone(R.id.mIvPic1, false)
        helper.setGone(R.id.mIvPic2, false)
        helper.setGone(R.id.mIvPic3, false)
        //首先判断是否为空，避免闪退
        if (!TextUtils.isEmpty(item.imgurl)) {
            // "a.jpg,b.jpg" splits into two pieces, which shows mIvPic1 and mIvPic2 and leaves
            // mIvPic3 hidden.
            item.imgurl?.split(",")?.forEach {

                when (page) {
                    0 -> {
                        helper.setGone(R.id.mIvPic1, true)
                        Glide.with(mContext).load(Apps.getPicturePath(it)).apply(options).into(helper.getView<ImageView>(R.id.mIvPic1))
                    }
                    1 -> {
                        helper.setGone(R.id.mIvPic2, true)
                        Glide.with(mContext).load(Apps.getPicturePath(it)).apply(options).into(helper.getView<ImageView>(R.id.mIvPic2))
                    }
                    2 -> {
                        helper.setGone(R.id.mIvPic3, true)
                        Glide.with(mContext).load(Apps.getPicturePath(it)).apply(options).into(helper.getView<ImageView>(R.id.mIvPic3))
                    }
                }
                page++
            }

        }

    }
}
