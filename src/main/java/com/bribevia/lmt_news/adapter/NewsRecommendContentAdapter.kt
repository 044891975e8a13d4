/*
 * Binds news entries to one of four row layouts in a mixed list: text only, one picture, video
 * cover, or up to three pictures. The constructor registers a layout for each of the type numbers
 * 1 to 4. convert switches on the entry's attribute and calls a setter that fills that layout's
 * views, so attribute has to match the registered type number for the expected view ids to exist.
 * Each setter sizes its Glide request to the on-screen box with override and centerCrop, and shows
 * the comment count only when it is positive.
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

class NewsRecommendContentAdapter :
    BaseMultiItemQuickAdapter<NewsContentEntity, BaseViewHolder>(ArrayList()) {

    /**
     * Keys 1 to 4 here are the same numbers convert matches on attribute, so a new row kind needs
     * both a layout here and a branch there.
     */
    init {
        // 内容
        addItemType(
            1,
            R.layout.item_recommend_news_content
        )
        // 单图
        addItemType(
            2,
            R.layout.item_recommend_news_single_image
        )
        // 视频
        addItemType(
            3,
            R.layout.item_recommend_news_video
        )
        // 多图
        addItemType(
            4,
            R.layout.item_recommend_news_more_image
        )
    }

    override fun convert(helper: BaseViewHolder, item: NewsContentEntity) {
        // An attribute outside 1 to 4 matches no branch, so the recycled row keeps whatever an
        // earlier entry bound into it.
        when (item.attribute) {
            // 内容
            1 -> setNewsContentData(helper, item)
            // 图片
            2 -> setSinglePictureData(
                helper,
                item
            )
            // 视频
            3 -> setVideoData(helper, item)

            // 多图
            4 -> setMorePictureData(helper, item)
        }
    }

    /**
     * 内容
     */
    private fun setNewsContentData(helper: BaseViewHolder, item: NewsContentEntity) {
        helper.setText(R.id.mTvTitle, item.title ?: "")
        helper.setText(R.id.mTvDate, item.time ?: "")

        // setGone(id, false) makes the view GONE, so a zero or negative count takes no space. The
        // else branch has to make it visible again because the holder may have been hidden for an
        // earlier entry.
        if (item.comment <= 0) {
            helper.setGone(R.id.mTvComment, false)
        } else {
            helper.setGone(R.id.mTvComment, true)
            helper.setText(R.id.mTvComment, item.comment.toString())
        }
    }

    /**
     * 单图
     */
    private fun setSinglePictureData(helper: BaseViewHolder, item: NewsContentEntity) {

        // 100 X 75
        val width = DpUtils.dip2px(mContext, 100f)
        val height = DpUtils.dip2px(mContext, 75f)
        // override makes Glide decode at the 100 x 75 dp box in pixels, and centerCrop fills the
        // box by cutting off what overflows.
        val requestOptions = RequestOptions().override(width, height).centerCrop()

        Glide.with(mContext)
            .load(Apps.getPicturePath(item.imgurl))
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.mIvPic))

        helper.setText(R.id.mTvTitle, item.title ?: "")

        helper.setText(R.id.mTvDate, item.time ?: "")

        if (item.comment <= 0) {
            helper.setGone(R.id.mTvComment, false)
        } else {
            helper.setGone(R.id.mTvComment, true)
            helper.setText(R.id.mTvComment, item.comment.toString())
        }
    }

    /**
     * 视频
     */
    private fun setVideoData(helper: BaseViewHolder, item: NewsContentEntity) {
        // Width is the first value of ToolUtils.getSystemDisplay less 28 dp. If that value is 1080
        // and 28 dp converts to 84 px, the cover is requested 996 px wide by the 210 dp height.
        val width = ToolUtils.getSystemDisplay(mContext)[0] - DpUtils.dip2px(mContext, 28f)
        val height = DpUtils.dip2px(mContext, 210f)
        val requestOptions = RequestOptions().override(width, height).centerCrop()

        Glide.with(mContext)
            .load(Apps.getPicturePath(item.imgurl))
            .apply(requestOptions)
            .into(helper.getView<ImageView>(R.id.mIvVideo))

        helper.setText(R.id.mTvTitle, item.title ?: "")

        helper.setText(R.id.mTvDate, item.time ?: "")

        // 点赞数
        helper.setText(R.id.mTvZanCount, "0")

        // The video layout shows its count in mTvCommentCount rather than mTvComment, and the like
        // count above is set to the literal "0".
        if (item.comment <= 0) {
            helper.setGone(R.id.mTvCommentCount, false)
        } else {
            helper.setGone(R.id.mTvCommentCount, true)
            helper.setText(R.id.mTvCommentCount, item.comment.toString())
        }
    }

    /**
     * 多张图片
     */
    private fun setMorePictureData(helper: BaseViewHolder, item: NewsContentEntity) {
        helper.setText(R.id.mTvTitle, item.title ?: "")

        helper.setText(R.id.mTvProvider, item.source + "    " + item.time)

        // The three thumbnails share the width left after 48 dp. If the first display value is
        // 1080 and 48 dp converts to 144 px, each is (1080 - 144) / 3 = 312 px wide.
        val width = (ToolUtils.getSystemDisplay(mContext)[0] - DpUtils.dip2px(mContext,48f))/3
        val height = DpUtils.dip2px(mContext, 70f)
        val requestOptions = RequestOptions().override(width, height).centerCrop()

        var index = 0

        // All three image views are hidden first, so a recycled row that showed three pictures
        // keeps no stale ones when this entry has fewer.
        helper.setGone(R.id.mIvPic1, false)
        helper.setGone(R.id.mIvPic2, false)
        helper.setGone(R.id.mIvPic3, false)

        if (!TextUtils.isEmpty(item.imgurl)) {
            // map is used only for its side effects. index counts the comma-separated paths, so
            // the first three fill mIvPic1 to mIvPic3 and any further paths match no branch. For
            // example, "a,b" shows two pictures and leaves mIvPic3 gone.
            item.imgurl?.split(",")?.map {
                when (index) {
                    0 -> {
                        helper.setGone(R.id.mIvPic1, true)
                        Glide.with(mContext)
                            .load(Apps.getPicturePath(it))
                            .apply(requestOptions)
                            .into(helper.getView<ImageView>(R.id.mIvPic1))
                    }
                    1 -> {
                        helper.setGone(R.id.mIvPic2, true)
                        Glide.with(mContext)
                            .load(Apps.getPicturePath(it))
                            .apply(requestOptions)
                            .into(helper.getView<ImageView>(R.id.mIvPic2))
                    }
                    2 -> {
                        helper.setGone(R.id.mIvPic3, true)
                        Glide.with(mContext)
                            .load(Apps.getPicturePath(it))
                            .apply(requestOptions)
                            .into(helper.getView<ImageView>(R.id.mIvPic3))
                    }
                }
                index += 1
            }
        }
    }

}
