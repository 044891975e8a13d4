/*
 * Shows a paged news list for the category id passed in the fragment arguments, with
 * pull-to-refresh and scroll-to-load-more both calling getContentDataList. mPage is the shared
 * state between them: it is reset to 1 before the first load and on refresh, and it advances only
 * after a successful non-empty page. For category "4", a second request fills a header with up to
 * two images. That header is inflated once and rebound on each refresh. Tapping a row or a header
 * image opens NewsDetailActivity with that entity.
 */
package com.bribevia.lmt_news.ui.news

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.NewsContentAdapter
import com.bribevia.lmt_news.base.fragment.BaseFragment
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.news.detail.NewsDetailActivity
import com.bribevia.lmt_news.utils.DpUtils
import com.bribevia.lmt_news.utils.ToolUtils
import com.bribevia.lmt_news.weight.BaseSwipeRefreshLayout
import io.reactivex.disposables.Disposable

class NewsContentFragment : BaseFragment() {

    /**
     * Next page number to request; for example, after page 1 returns items it becomes 2, so the
     * next load-more asks for "2".
     */
    private var mPage = 1
    // The list request in flight: a new one disposes it, dropping an earlier page's late answer.
    private var mListRequest: Disposable? = null
    private var mCategoryId = ""
    private var mAdapter : NewsContentAdapter? = null
    private var mIvPoliticalVoicePic1: ImageView? = null
    private var mIvPoliticalVoicePic2: ImageView? = null
    /**
     * Set back to true on each onFragmentCreated so a newly built adapter gets its header again.
     */
    private var isAddHeaderView = true

    override fun setLayoutId(): Int = R.layout.fragment_news_content

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // Falls back to an empty id when the argument is missing, so the comparisons with "4" stay
        // false.
        mCategoryId = arguments?.getString("id")?:""
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(context)
        mAdapter = NewsContentAdapter()
        isAddHeaderView = true
        mAdapter?.bindToRecyclerView(requireView().findViewById(R.id.mRecyclerView))
        // A position with no item is ignored.
        mAdapter?.setOnItemClickListener { _, _, position ->
            mAdapter?.getItem(position)?.let { NewsDetailActivity.start(context,it) }
        }
        // Refresh restarts at page 1, so the result replaces the list rather than appending to it.
        requireView().findViewById<BaseSwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.setOnRefreshListener {
            mPage = 1
            getContentDataList()
            if(TextUtils.equals(mCategoryId,"4")){
                getPoliticalVoiceData()
            }
        }
        // Uses the current mPage, which the last successful non-empty page has already advanced.
        mAdapter?.setOnLoadMoreListener({
            getContentDataList()
        },requireView().findViewById(R.id.mRecyclerView))
        if(TextUtils.equals(mCategoryId,"4")){
            getPoliticalVoiceData()
        }
        mPage = 1
        getContentDataList()
    }

    @SuppressLint("InflateParams")
    private fun initPoliticalVoiceHeader(){
        val mView = LayoutInflater.from(context).inflate(R.layout.header_news_political_voice,null,false)
        mView?.findViewById<ImageView>(R.id.mIvPoliticalVoicePic1)?.setOnClickListener {

        }
        mView?.findViewById<ImageView>(R.id.mIvPoliticalVoicePic2)?.setOnClickListener {

        }
        mIvPoliticalVoicePic1 = mView?.findViewById(R.id.mIvPoliticalVoicePic1)
        mIvPoliticalVoicePic2 = mView?.findViewById(R.id.mIvPoliticalVoicePic2)
        mAdapter?.addHeaderView(mView)
    }

    /**
     * 获取新闻资讯列表
     */
    private fun getContentDataList(){
        mListRequest?.dispose()
        // Asks for pages of "20" items and passes mPage as text; the remaining filters are left
        // empty.
        mListRequest = getController().getNewsContentListData( "20", mPage.toString(), getUserId(), mCategoryId, "", "", "", "", "", "", "")
            .compose(observableToMain())
            .subscribeWith(object : BaseResultObserver<NewsContentEntity>(){
                override fun onRequestComplete(result: NewsContentEntity?) {
                    if (result?.isReqSuccess == true){
                        // Page 1 replaces the adapter data, and any later page appends to it.
                        if(mPage == 1){
                            mAdapter?.setNewData(result.data)
                        }else{
                            mAdapter?.addData(result.data?: arrayListOf())
                        }
                        // A null or empty page ends load-more and leaves mPage unchanged.
                        // Otherwise, load-more is re-armed and the page counter moves on.
                        if(result.data.isNullOrEmpty()){
                            mAdapter?.loadMoreEnd()
                        }else{
                            mAdapter?.loadMoreComplete()
                            mPage++
                        }
                    }else{
                        // A failed request ends load-more the same way an empty page does.
                        mAdapter?.loadMoreEnd()
                    }
                    // The refresh indicator is stopped after every completed request, whether it
                    // succeeded or not.
                    requireView().findViewById<BaseSwipeRefreshLayout>(R.id.mSwipeRefreshLayout)?.stopRefresh()
                }
            })
    }

    /**
     * 获取时政要闻数据
     */
    private fun getPoliticalVoiceData(){
        // The header always uses page "1" and category "4", and this request is not kept in
        // mListRequest.
        getController().getNewsContentListData( "20", "1", getUserId(), "4", "",
                "4", "", "", "", "", "")
            .compose(observableToMain())
            .subscribe(object : BaseResultObserver<NewsContentEntity>(){
                override fun onRequestComplete(result: NewsContentEntity?) {
                    if (result?.isReqSuccess == true){
                        val data = result.data
                        // With no items, the header is never added.
                        if (data != null && data.isNotEmpty()){
                            setPoliticalVoiceData(data)
                        }
                    }
                }
            })
    }

    /**
     * 设置时政要闻数据
     */
    private fun setPoliticalVoiceData(mList : List<NewsContentEntity>){
        // The flag keeps refreshes from adding a second header; they only rebind the two images.
        if(isAddHeaderView){
            initPoliticalVoiceHeader()
            isAddHeaderView = false
        }
        // Only the first two entries are bound, and any further ones are skipped.
        var position = 0
        mList.forEach {
            when(position){
                0 -> {
                    setPoliticalVoicePicture(it,mIvPoliticalVoicePic1)
                }
                1 -> {
                    setPoliticalVoicePicture(it,mIvPoliticalVoicePic2)
                }
            }
            position++
        }
    }

    /**
     * 设置时政要闻图片
     */
    private fun setPoliticalVoicePicture(entity: NewsContentEntity,mImageView: ImageView?){
        // Sizes the image to the first display value minus 28dp of margin, at a fixed 86dp height,
        // and centre-crops it to fill that box.
        val width = ToolUtils.getSystemDisplay(context)[0] - DpUtils.dip2px(context, 28F) //宽度
        val height = DpUtils.dip2px(context, 86F) //高度
        val mRequestOptions = RequestOptions()
            .override(width, height)
            .centerCrop()
        mImageView?.let {
            // Glide ties the load to this fragment's lifecycle.
            Glide.with(this)
                .load(entity.imgurl)
                .apply(mRequestOptions)
                .into(it)
            it.visibility = View.VISIBLE
            // This replaces the header's earlier click listener with one that opens the bound
            // entity.
            it.setOnClickListener { NewsDetailActivity.start(context,entity) }
        }
    }
}
