/*
 * Runs the points screen: a header with total, today's and used points from one request, and a
 * paged list of point records below it that two tabs switch between. Choosing a tab sets mType,
 * resets mPage to 1 and reloads the list. The adapter's load-more callback requests the next page.
 * Each list answer either replaces the rows (page 1) or appends them, and moves mPage forward only
 * when rows came back. getIntegralList reads mType and mPage when it runs, so both must be set
 * before it is called.
 */
package com.bribevia.lmt_news.ui.mine.integral

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.widget.LinearLayout
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.IntegralAdapter
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.utils.SingularScreenUtil
import com.bribevia.lmt_news.utils.ToolUtils
import kotlinx.android.synthetic.main.activity_integral.*
import qiu.niorgai.StatusBarCompat
import io.reactivex.disposables.Disposable

class IntegralActivity : BaseActionBarActivity() {

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context, IntegralActivity::class.java)
            context?.startActivity(intent)
        }
    }


    private var mAdapter: IntegralAdapter? = null
    /**
     * "1" for the "获得" tab and "2" for the "使用" tab, as set in onTabSelected.
     */
    private var mType: String = "1"
    /**
     * The 1-based page the next list request asks for.
     */
    private var mPage: Int = 1
    // The list request in flight: a new one disposes it, dropping an earlier page's late answer.
    private var mListRequest: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_integral)
        StatusBarCompat.translucentStatusBar(this)
        mLayoutBack?.setOnClickListener {
            finish()
        }
        // On O and later the spacer is sized after the decor view is laid out. The elvis fallback
        // runs only when window or decorView is null, not when post returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window?.decorView?.post {
                //获取刘海屏的高度
                val notchHeight = SingularScreenUtil.getNotchHeight(this)
                // A notch height of 0 or less falls back to the ordinary status bar height.
                if (notchHeight > 0) {
                    setStatusBarHeight(notchHeight)
                } else {
                    setStatusBarHeight(ToolUtils.getStatusBarHeight(this))
                }
            } ?: setStatusBarHeight(ToolUtils.getStatusBarHeight(this))
        } else {
            setStatusBarHeight(ToolUtils.getStatusBarHeight(this))
        }



        // onTabSelected matches these exact texts, so renaming a tab here means changing the
        // comparison there too.
        val titleNames = arrayListOf("获得", "使用")
        titleNames.forEach { str ->
            mTabLayout?.addTab(mTabLayout.newTab().apply {
                this.text = str
            })
        }

        mTabLayout?.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            // Reselecting the current tab does nothing, because only a change of tab reaches this
            // callback. The listener is attached after the tabs are added, so the first list load
            // comes from the call at the end of onCreate.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (TextUtils.equals(tab?.text, "获得")) {
                    mType = "1"
                } else if (TextUtils.equals(tab?.text, "使用")) {
                    mType = "2"
                }
                // Keeps the adapter's type in step with the tab before the reload replaces its
                // rows.
                mAdapter?.mType = mType
                mPage = 1
                getIntegralList()
            }
        })

        mRecyclerView?.apply {
            layoutManager = LinearLayoutManager(applicationContext)
        }


        // Starts with "1", which matches the first tab, "获得".
        mAdapter = IntegralAdapter(mType)
        mAdapter?.bindToRecyclerView(mRecyclerView)
        // After a full page, mPage already points at the next page, so this fetches page 2, then
        // 3, and so on.
        mAdapter?.setOnLoadMoreListener({
            getIntegralList()
        }, mRecyclerView)

        // The header and list requests run side by side, and only the header request shows and
        // dismisses the load dialog.
        getIntegralData()
        getIntegralList()
    }


    private fun setStatusBarHeight(height: Int) {
        // Full width, with the given pixel height.
        mStatusView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height)
    }

    /**
     * 获取积分,今日积分,已用积分
     */
    private fun getIntegralData() {
        showLoadDialog()
        getController().getIntegralData(getUserId()).
                compose(observableToMain())
                .subscribe(object : BaseResultObserver<IntegralEntity>() {
                    override fun onRequestComplete(result: IntegralEntity?) {
                        dismissLoadDialog()
                        // Only the first element of data is read, and a missing field shows as
                        // "0". When data is null or empty, the header keeps its old text.
                        result?.data?.firstOrNull()?.let {
                            mTvIntegral?.text = it.integral ?: "0"
                            mTvTodayIntegral?.text = it.todayintegral ?: "0"
                            mTvUseIntegral?.text = it.useintegral ?: "0"
                        }
                    }
                })
    }

    private fun getIntegralList() {
        mListRequest?.dispose()
        mListRequest = getController().getIntegralDetail(getUserId(), "20", mPage.toString(), mType)
                .compose(observableToMain())
                .subscribeWith(object : BaseResultObserver<IntegralDetailEntity>() {
                    override fun onRequestComplete(result: IntegralDetailEntity?) {

                        // A tab switch sets mPage to 1, so its answer replaces the old tab's rows
                        // instead of mixing with them.
                        if (mPage == 1) {
                            mAdapter?.setNewData(result?.data)
                        } else {
                            mAdapter?.addData(result?.data ?: arrayListOf())
                        }

                        // For example, page 1 returns 20 rows, so loading continues and mPage
                        // becomes 2. If page 2 comes back empty, loading ends and mPage stays 2.
                        // Any non-empty page, even a short one, advances the page.
                        if (null == result || result.data.isNullOrEmpty()) {
                            mAdapter?.loadMoreEnd()
                        } else {
                            mAdapter?.loadMoreComplete()
                            mPage += 1
                        }
                    }
                })
    }
}
