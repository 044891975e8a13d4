/*
 * Shows one news article passed in the launch intent, with its text and optional video in a list
 * header above a paged comment list, and lets a logged-in user comment, like comments, like the
 * article and collect it. onCreate reads the entity, builds the header and adapter, wires the
 * listeners, sets the comment box state and loads page one. Every request goes through
 * getController() and observableToMain(), and views change only inside the result callbacks.
 * Refresh and load-more share mPage and mListRequest through getCommentList. The header's player
 * view follows the activity's resume, pause and destroy.
 */
package com.bribevia.lmt_news.ui.news.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.NewsDetailCommentAdapter
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.entity.CommonEntity
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.account.login.LoginActivity
import com.bribevia.lmt_news.ui.news.NewsContentEntity
import com.bribevia.lmt_news.utils.BigDecimalUtils
import com.bribevia.lmt_news.utils.DpUtils
import com.bribevia.lmt_news.utils.ToolUtils
import com.bribevia.lmt_news.utils.URLImageGetter
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import kotlinx.android.synthetic.main.activity_news_detail.*

import io.reactivex.disposables.Disposable

class NewsDetailActivity : BaseActionBarActivity() {

    private var mHeaderView: View? = null
    private var mEntity: NewsContentEntity? = null

    private var mAdapter: NewsDetailCommentAdapter? = null

    /**
     * Next comment page to request, starting at 1. getCommentList advances it only after a
     * non-empty page, and pull-to-refresh sets it back to 1.
     */
    private var mPage = 1
    // The list request in flight: a new one disposes it, dropping an earlier page's late answer.
    private var mListRequest: Disposable? = null

    companion object {
        fun start(context: Context?, entity: NewsContentEntity?) {
            val intent = Intent(context, NewsDetailActivity::class.java)
            // A null entity is stored as null, and onCreate then sees no entity.
            intent.putExtra("entity", entity)
            // NEW_TASK lets a non-activity context start this screen; BROUGHT_TO_FRONT is combined
            // with it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
            // A null context starts nothing.
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_news_detail)
        createActionBar().setLeftBack()

        // A missing or wrong-typed extra leaves mEntity null, and requests then send an empty news
        // id.
        mEntity = intent.getSerializableExtra("entity") as? NewsContentEntity

        // mAdapter is still null here, so this header is not added to the list, though its video
        // cover and click handler are still set up.
        initHeaderView()

        mRecyclerView?.layoutManager = LinearLayoutManager(applicationContext)
        mAdapter = NewsDetailCommentAdapter()
        mAdapter?.bindToRecyclerView(mRecyclerView)

        // 发表评论
        mEtComment?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {

                // IME_ACTION_SEND，表示点击发送键
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    if (isLogin()) {
                        val content = mEtComment?.text?.toString()?.trim()
                        if (!TextUtils.isEmpty(content)) {
                            // The elvis fallback only satisfies the type, because content is known
                            // to be non-empty here.
                            submitComment(content
                                    ?: "")
                        }
                    } else {
                        LoginActivity.start(this@NewsDetailActivity)
                    }

                }
                // Returning true consumes every editor action, not just send, so none fall through
                // to default handling.
                return true
            }

        })

        // 刷新监听
        mSwipeRefreshLayout?.setOnRefreshListener {
            // Going back to page 1 makes the callback replace the list instead of appending;
            // getCommentList disposes any load-more still pending.
            mPage = 1
            getCommentList()
        }

        // 加载更多监听
        mAdapter?.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Uses the current mPage, which the last non-empty response already advanced.
            getCommentList()
        }, mRecyclerView)

        // 点击事件监听
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {

                    R.id.mTvZan -> {
                        // 评论点赞

                        if (isLogin()) {
                            // The position is passed on so the same row can be redrawn when the
                            // request succeeds.
                            commentZan(mAdapter?.getItem(position), position)
                        } else {
                            LoginActivity.start(this@NewsDetailActivity)
                        }

                    }

                }
            }
        })

        // 底部点击事件监听
        mLayoutCollect?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (isLogin()) {
                    // 收藏文章
                    addCollection()
                } else {
                    LoginActivity.start(this@NewsDetailActivity)
                }

            }
        })


        mLayoutZan?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                if (isLogin()) {
                    // 文章点赞
                    newsSupport()
                } else {
                    LoginActivity.start(this@NewsDetailActivity)
                }
            }
        })


        // Called again now that mAdapter exists, so this newly inflated header is the one added
        // above the comments, and mHeaderView now points to it.
        initHeaderView()

        // 设置文章数据
        setDetailData()

        // 获取评论列表
        getCommentList()

    }

    /**
     * 添加头部View
     */
    private fun initHeaderView() {

        // Inflated with no parent; the adapter attaches it as a list header.
        mHeaderView = layoutInflater.inflate(R.layout.activity_news_detail_header, null, false)
        mHeaderView?.findViewById<TextView>(R.id.mTvTitle)?.text = mEntity?.title

        mHeaderView?.findViewById<TextView>(R.id.mTvFrom)?.text = mEntity?.source + "    " + mEntity?.time

        // The article body is HTML; URLImageGetter gets the same TextView that shows it, to serve
        // the img tags that fromHtml asks for.
        mHeaderView?.findViewById<TextView>(R.id.mTvContent)?.text = Html.fromHtml(mEntity?.content, URLImageGetter(this, mHeaderView?.findViewById<TextView>(R.id.mTvContent)), null)

        mAdapter?.addHeaderView(mHeaderView)

        // A null header returns here before any video setup.
        setVideoData(mHeaderView ?: return)
    }


    /**
     * 将数据填入到UI中
     */
    private fun setDetailData() {
        // Only "1" and "0" are handled; any other value, or no entity, leaves the input as the
        // layout defines it.
        if (TextUtils.equals(mEntity?.iscomment, "1")) {
            // 可评论
            mEtComment?.hint = "我来说两句..."
            mEtComment?.isEnabled = true
        } else if (TextUtils.equals(mEntity?.iscomment, "0")) {
            // 不可评论
            mEtComment?.hint = "暂不支持评论"
            // Disabling is paired with turning off focus, the key listener and clicks, so the
            // field takes no input at all.
            mEtComment?.isEnabled = false
            mEtComment?.isFocusable = false
            mEtComment?.isFocusableInTouchMode = false
            mEtComment?.setOnKeyListener(null)
            mEtComment?.isClickable = false

        }
    }


    /**
     * 设置视频数据
     */
    private fun setVideoData(header: View) {
        // Without a video url no cover is loaded and the video container keeps its layout
        // visibility.
        if (TextUtils.isEmpty(mEntity?.videourl)) {
            return
        }


        val width: Int = ToolUtils.getSystemDisplay(this)[0]
        // The cover is requested at the first value from getSystemDisplay by 200dp converted to
        // pixels.
        val height = DpUtils.dip2px(this, 200f)

        val options = RequestOptions.overrideOf(width, height)

        Glide.with(this)
                .load(mEntity?.imgurl)
                .apply(options)
                .into(header.findViewById<ImageView>(R.id.mIvVideoPic))

        // Tapping the cover hides the cover frame, shows the player and plays the video url with
        // the article title, using empty strings when either is missing.
        header.findViewById<ImageView>(R.id.mIvVideoPic)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                header.findViewById<SuperPlayerView>(R.id.mPlayerView)?.visibility = View.VISIBLE
                header.findViewById<FrameLayout>(R.id.mLayoutVideo)?.visibility = View.GONE

                header.findViewById<SuperPlayerView>(R.id.mPlayerView)?.changeAutiPlay(true)


                val model = SuperPlayerModel()
                model.url = mEntity?.videourl ?: ""
                model.title = mEntity?.title ?: ""

                header.findViewById<SuperPlayerView>(R.id.mPlayerView)?.playWithModel(model)
            }

        })

        // Shown only after the cover and click handler are set, and only when a video url exists.
        header.findViewById<FrameLayout>(R.id.mLayoutParentVideo)?.visibility = View.VISIBLE


    }


    override fun onResume() {
        super.onResume()

        val playerView = findViewById<SuperPlayerView>(R.id.mPlayerView)
        // Resumes only when playState is 1; other states are left as they are.
        if (playerView != null && playerView.playState == 1) {
            playerView.onResume()
        }
    }

    override fun onPause() {
        super.onPause()

        // 播放模式 3 为悬浮窗模式
        val playerView = findViewById<SuperPlayerView>(R.id.mPlayerView)
        // For a null view the call does nothing; in mode 3 playback is left running.
        if (playerView == null || playerView.playMode != 3) {
            playerView?.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        val playerView = findViewById<SuperPlayerView>(R.id.mPlayerView)
        // release runs in every mode, while resetPlayer is skipped in mode 3.
        playerView?.release()

        if (playerView == null || playerView.playMode != 3) {
            playerView?.resetPlayer()
        }
    }


    /**
     * 发布评论
     */
    private fun submitComment(content: String) {

        // The dialog is dismissed in the callback whether or not the server reports success.
        showLoadDialog()

        // ToolUtils supplies the device IP sent with the comment; with no entity an empty news id
        // is sent.
        getController()
                .submitNewsComment(mEntity?.newsId
                        ?: "", getUserId(), content, ToolUtils.getIPAddress(this))
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<BaseEntity>() {
                    override fun onRequestComplete(result: BaseEntity?) {

                        // The input is cleared only on success, so the text of a failed comment
                        // stays in the field.
                        if (result != null && result.isReqSuccess) {
                            showToast(result.msg)

                            // 清空输入框
                            mEtComment?.setText("")

                        }

                        dismissLoadDialog()
                    }
                })

    }


    /**
     * 获取评论列表
     */
    private fun getCommentList() {
        mListRequest?.dispose()
        // Page size is fixed at "20"; the page number is taken from mPage when the request is
        // built.
        mListRequest = getController()
                .getNewsCommentList(getUserId(), mEntity?.newsId
                        ?: "", "20", mPage.toString())
                .compose(observableToMain())
                .subscribeWith(object : BaseResultObserver<NewsDetailCommentEntity>() {
                    override fun onRequestComplete(result: NewsDetailCommentEntity?) {
                        // mPage is read again when the answer arrives: after a refresh it is 1, so
                        // a 20-item answer replaces the list and mPage becomes 2, and the next
                        // load-more asks for "2" and appends.
                        if (mPage == 1) {
                            mAdapter?.setNewData(result?.data)
                        } else {

                            mAdapter?.addData(result?.data ?: mutableListOf())
                        }

                        // An empty or missing page ends load-more and leaves mPage unchanged; only
                        // a refresh restarts from page 1.
                        if (result != null && result.data != null && result.data?.isNotEmpty() == true) {
                            mAdapter?.loadMoreComplete()
                            mPage++
                        } else {
                            mAdapter?.loadMoreEnd()
                        }

                        // Runs for every answer, so the refresh spinner stops after refreshes and
                        // load-more pages alike.
                        mSwipeRefreshLayout?.stopRefresh()

                    }
                })
    }

    /**
     * 收藏文章
     */
    private fun addCollection() {
        showLoadDialog()

        getController()
                .userCollection(getUserId(), mEntity?.newsId ?: "")
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<BaseEntity>() {
                    override fun onRequestComplete(result: BaseEntity?) {
                        if (result != null && result.isReqSuccess) {
                            showToast(result.msg)

                            // 改变收藏状态
                            mIvCollect?.setImageResource(R.drawable.icon_news_collected)
                        }

                        dismissLoadDialog()
                    }
                })


    }

    /**
     * 评论点赞
     */
    private fun commentZan(entity: NewsDetailCommentEntity?, position: Int) {

        showLoadDialog()

        getController()
                .newsCommentSupport(getUserId(), entity?.commentid
                        ?: "", mEntity?.newsId ?: "", "1")
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<CommonEntity<String>>() {
                    override fun onRequestComplete(result: CommonEntity<String>?) {
                        if (result != null && result.isReqSuccess) {

                            // support is kept as a string; a missing count is treated as "0"
                            // before BigDecimalUtils adds "1" to it.
                            entity?.support = BigDecimalUtils.add(entity?.support ?: "0", "1").toString()
                            entity?.issupport = "1"

                            // Replaces the item at the position captured when the like was tapped,
                            // so that row redraws with the new count and liked state.
                            mAdapter?.setData(position, entity!!)
                        }

                        dismissLoadDialog()
                    }
                })

    }

    /**
     * 文章点赞
     */
    private fun newsSupport() {
        showLoadDialog()

        getController()
                .newsSupport(mEntity?.newsId
                        ?: "", getUserId(), "1")
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<BaseEntity>() {
                    override fun onRequestComplete(result: BaseEntity?) {
                        // The server status decides the icon: "1" shows liked, "2" shows not
                        // liked, and any other status or a null result leaves it unchanged.
                        when (result?.status) {

                            "1" -> {
                                // 已点赞
                                mIvZan?.setImageResource(R.drawable.icon_news_detail_zan_ed)
                            }
                            "2" -> {
                                // 未点赞
                                mIvZan?.setImageResource(R.drawable.icon_news_detail_zan)
                            }
                        }

                        dismissLoadDialog()
                    }
                })
    }
}
