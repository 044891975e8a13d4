/*
 * Builds a news recommend screen: a list header holding an auto-turning banner, a horizontal top
 * strip and shortcut links, above a paged news list. The banner, top strip and list all call
 * getNewsContentListData and differ only in the sixth argument ("1", "2", "3") and in the page
 * they ask for. The banner and top strip always ask for page 1, while the list pages through
 * mPage. Pull-to-refresh resets mPage and reloads all three, and load-more asks for the next list
 * page. The banner turns between onResume and onStop.
 */
package com.bribevia.lmt_news.ui.news

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.bribevia.lmt_news.Apps
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.NewsRecommendContentAdapter
import com.bribevia.lmt_news.adapter.NewsRecommendTopAdapter
import com.bribevia.lmt_news.base.fragment.BaseFragment
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.h5.H5Activity
import com.bribevia.lmt_news.ui.main.MainActivity
import com.bribevia.lmt_news.ui.news.detail.NewsDetailActivity
import com.bribevia.lmt_news.ui.news.list.NewsListCategoryIdActivity
import com.bribevia.lmt_news.utils.DpUtils
import com.bribevia.lmt_news.utils.SPUtils
import com.bribevia.lmt_news.utils.ToolUtils

import kotlinx.android.synthetic.main.fragment_news_recommend.*
import kotlinx.android.synthetic.main.fragment_news_recommend_header.view.*
import kotlinx.android.synthetic.main.item_news_big_image.view.*

import java.util.ArrayList
import io.reactivex.disposables.Disposable

class NewsRecommendFragment : BaseFragment() {
    private var mConvenientBanner: ConvenientBanner<NewsContentEntity>? = null
    private var mTopAdapter: NewsRecommendTopAdapter? = null
    private var mAdapter: NewsRecommendContentAdapter? = null
    /**
     * Next list page to request. It is reset to 1 before a full reload and raised only after a
     * page with a non-empty list arrives.
     */
    private var mPage = 1
    // The list request in flight: a new one disposes it, dropping an earlier page's late answer.
    private var mListRequest: Disposable? = null

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        mSwipeRefreshLayout?.setOnRefreshListener {
            mSwipeRefreshLayout?.stopRefresh()
        }
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        mAdapter = NewsRecommendContentAdapter()
        // The adapter must be bound before initHeaderView, because that method adds the header
        // through mAdapter; if mAdapter were still null the header would be skipped.
        mAdapter?.bindToRecyclerView(mRecyclerView)
        initHeaderView()
        mSwipeRefreshLayout?.setOnRefreshListener {
            // The reset comes before getRecommendData so that the answer replaces the list instead
            // of being appended to it.
            mPage = 1
            getBannerData()
            getTopData()
            getRecommendData()
        }
        // mPage already points past the last loaded page, so this fetches the following one.
        mAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            getRecommendData()
        }, mRecyclerView)
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            mAdapter?.getItem(position)?.let { NewsDetailActivity.start(context, it) }
        }
        getBannerData()
        getTopData()
        mPage = 1
        getRecommendData()
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_news_recommend
    }

    override fun onResume() {
        super.onResume()
        // The banner advances every 5000 ms while the fragment is resumed; onStop halts it.
        mConvenientBanner?.startTurning(5000L)
    }

    override fun onStop() {
        super.onStop()
        mConvenientBanner?.stopTurning()
    }

    private fun initHeaderView() {
        val headerView = LayoutInflater.from(context).inflate(R.layout.fragment_news_recommend_header, null, false)
        mConvenientBanner = headerView.findViewById<ConvenientBanner<NewsContentEntity>>(R.id.mConvenientBanner)
        val manager = LinearLayoutManager(context)
        // Horizontal orientation makes the top items scroll sideways inside the header.
        manager.orientation = RecyclerView.HORIZONTAL
        headerView.mTopRecyclerView?.layoutManager = manager
        mTopAdapter = NewsRecommendTopAdapter()
        mTopAdapter?.bindToRecyclerView(headerView.mTopRecyclerView)
        mTopAdapter?.setOnItemClickListener { adapter, view, position ->
            mTopAdapter?.getItem(position)?.let { NewsDetailActivity.start(context, it) }
        }
        // The ids passed to toWebLink are looked up among the saved web links. The ids passed to
        // NewsListCategoryIdActivity go along with fixed titles.
        headerView.mTvNewsPaper?.setOnClickListener { toWebLink("35") }
        headerView.mTvTV?.setOnClickListener { (activity as? MainActivity)?.videoTab() }
        headerView.mTvFTA?.setOnClickListener { NewsListCategoryIdActivity.start(context, "习语", "32") }
        headerView.mTvWeChat?.setOnClickListener { toWebLink("33") }
        headerView.mTvDouyin?.setOnClickListener { NewsListCategoryIdActivity.start(context, "玩抖音", "34") }
        mAdapter?.addHeaderView(headerView)
    }

    private fun getBannerData() {
        // The second argument is the page, so the banner always gets page 1. The sixth, "1", is
        // what sets this request apart from the top strip and list requests.
        getController().getNewsContentListData("20", "1", getUserId(), "", "", "1", "", "", "", "", "")
            .compose(observableToMain())
            .subscribe(object : BaseResultObserver<NewsContentEntity>() {
                override fun onRequestComplete(result: NewsContentEntity?) {
                    // On a null or unsuccessful result the banner keeps whatever pages it already
                    // shows.
                    if (result != null && result.isReqSuccess) {
                        setBannerData(result.data)
                    }
                }
            })
    }

    private fun setBannerData(mList: List<NewsContentEntity>?) {
        // Each banner page gets its own holder, and the click position indexes the same mList
        // passed here.
        mConvenientBanner?.setPages(CBViewHolderCreator<LocalImageHolderView> {
            return@CBViewHolderCreator LocalImageHolderView()
        }, mList)
            ?.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
            ?.setPageIndicator(intArrayOf(R.drawable.shape_banner_indicator_false, R.drawable.shape_banner_indicator_true))
            ?.setOnItemClickListener {
                mList?.get(it)?.let { entity -> NewsDetailActivity.start(context, entity) }
            }
    }


    private fun getTopData() {
        getController().getNewsContentListData("20", "1", getUserId(), "", "", "2", "", "", "", "", "")
            .compose(observableToMain())
            .subscribe(object : BaseResultObserver<NewsContentEntity>() {
                override fun onRequestComplete(result: NewsContentEntity?) {
                    if (result != null && result.isReqSuccess) {
                        mTopAdapter?.setNewData(result.data)
                    }
                }
            })
    }

    private fun getRecommendData() {
        mListRequest?.dispose()
        mListRequest = getController().getNewsContentListData("20", "$mPage", getUserId(), "", "", "3", "", "", "", "", "")
            .compose(observableToMain())
            .subscribeWith(object : BaseResultObserver<NewsContentEntity>() {
                override fun onRequestComplete(result: NewsContentEntity?) {
                    // The page number decides between replacing and appending. After a refresh
                    // mPage is 1, so setNewData replaces the list. Once page 1 has loaded, mPage
                    // is 2 and the next result is appended.
                    if (mPage == 1) {
                        mAdapter?.setNewData(result?.data)
                    } else {
                        mAdapter?.addData(result?.data ?: ArrayList())
                    }
                    // A non-empty page ends the load-more spinner and moves the page on. For
                    // example, a successful page 3 leaves mPage at 4. A null or empty list calls
                    // loadMoreEnd and leaves mPage unchanged.
                    if (result?.data != null && result.data?.isNotEmpty() == true) {
                        mAdapter?.loadMoreComplete()
                        mPage++
                    } else {
                        mAdapter?.loadMoreEnd()
                    }
                    // Only the list request stops the refresh indicator; the banner and top
                    // requests never do.
                    mSwipeRefreshLayout?.stopRefresh()
                }
            })
    }

    /**
     * Scans the saved links and opens H5Activity once for each entry whose id matches. No match,
     * or no saved links, opens nothing.
     */
    private fun toWebLink(id: String) {
        SPUtils.getWebLinkData(context)?.forEach {
            if (TextUtils.equals(it.id, id)) {
                H5Activity.start(context, it.name, it.link)
            }
        }
    }

    /**
     * createView inflates one page and keeps it in mBannerView, and UpdateUI later fills that same
     * view, so each holder serves exactly one page view.
     */
    private class LocalImageHolderView : Holder<NewsContentEntity> {
        private lateinit var mBannerView: View

        override fun createView(context: Context?): View {
            mBannerView = LayoutInflater.from(context).inflate(R.layout.item_news_big_image, null, false)
            return mBannerView
        }

        override fun UpdateUI(context: Context, position: Int, data: NewsContentEntity) {
            val wh = ToolUtils.getSystemDisplay(context)
            // The image is sized to the first value from getSystemDisplay minus 28 dp, with a
            // fixed 210 dp height. For example, if that value is 1080 and a dp maps to 3 px, the
            // request is 996 by 630 px, centre-cropped.
            val width = wh[0] - DpUtils.dip2px(context, 28f)
            val height = DpUtils.dip2px(context, 210f)
            val options = RequestOptions().override(width, height).centerCrop()
            Glide.with(context).load(Apps.getPicturePath(data.imgurl)).apply(options).into(mBannerView.mIvPic)
            // A null title or source shows as empty text.
            mBannerView.mTvTitle.text = data.title ?: ""
            mBannerView.mTvFrom.text = data.source ?: ""
        }
    }
}
