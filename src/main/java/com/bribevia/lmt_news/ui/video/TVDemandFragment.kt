package com.bribevia.lmt_news.ui.video

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.TVDemandAdapter
import com.bribevia.lmt_news.base.fragment.BaseFragment
import com.bribevia.lmt_news.net.BaseResultObserver
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import java.util.Calendar

/**
 * 电视点播：the player on top, the programmes grouped by date below. A date tap opens or closes
 * its group; a programme tap plays it.
 */
class TVDemandFragment : BaseFragment() {

    private var mAdapter: TVDemandAdapter? = null

    /**
     * The programme in the player, null until one has been put there.
     */
    private var mCurrentVideo: TVDemandEntity.DataEntityX.DataEntity? = null

    override fun setLayoutId(): Int {
        return R.layout.fragment_tv_demand
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(context)
        mAdapter = TVDemandAdapter { entity -> playVideo(entity, true) }
        mAdapter?.bindToRecyclerView(view.findViewById(R.id.mRecyclerView))
        mAdapter?.setOnItemClickListener { _, _, position ->
            mAdapter?.changeCurrentPosition(position)
        }
        getTVDemandData()
    }

    /**
     * 获取点播列表：this month's programmes (year and month of today), one group per day, so a page
     * of 31 groups holds the whole month.
     */
    private fun getTVDemandData() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR).toString()
        val month = (calendar.get(Calendar.MONTH) + 1).toString()
        getController()
                .getTVDemandData("31", "1", getUserId(), "", "", "0", "", "", year, month, "")
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<TVDemandEntity>() {
                    override fun onRequestComplete(result: TVDemandEntity?) {
                        // A null result is a request error, already toasted by BaseResultObserver.
                        // TVDemandEntity is no BaseEntity, so a refusal is toasted here.
                        if (result == null) return
                        if (result.status != 1) {
                            showToast(result.msg)
                            return
                        }
                        mAdapter?.setNewData(result.data)
                        // The adapter marks the first programme of the first date as playing, so
                        // the player gets it ready without starting it.
                        if (mCurrentVideo == null) {
                            result.data?.firstOrNull()?.data?.firstOrNull()?.let { playVideo(it, false) }
                        }
                    }
                })
    }

    /**
     * 播放节目, the same calls as the news detail's video.
     */
    private fun playVideo(entity: TVDemandEntity.DataEntityX.DataEntity, isAutoPlay: Boolean) {
        val playerView = getPlayerView() ?: return
        mCurrentVideo = entity
        playerView.changeAutiPlay(isAutoPlay)

        val model = SuperPlayerModel()
        model.url = entity.videourl ?: ""
        model.title = entity.title ?: ""
        playerView.playWithModel(model)
    }

    /**
     * Read from the kept root view, which is still there in onDestroy after the view is detached.
     */
    private fun getPlayerView(): SuperPlayerView? {
        return getRootView()?.findViewById(R.id.mPlayerView)
    }

    override fun onResume() {
        super.onResume()
        val playerView = getPlayerView()
        if (playerView != null && playerView.playState == 1) {
            playerView.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        // 播放模式 3 为悬浮窗模式, which keeps playing.
        val playerView = getPlayerView()
        if (playerView == null || playerView.playMode != 3) {
            playerView?.onPause()
        }
    }

    override fun onDestroy() {
        val playerView = getPlayerView()
        playerView?.release()
        if (playerView == null || playerView.playMode != 3) {
            playerView?.resetPlayer()
        }
        super.onDestroy()
    }
}
