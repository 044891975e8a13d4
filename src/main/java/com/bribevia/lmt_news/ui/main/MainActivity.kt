/*
 * Builds the main screen from a ViewPager of five fragments switched by a bottom radio group.
 * Checking a tab jumps to its page without animation, may trigger that tab's refresh, and pauses
 * or resumes the video page. At start it fetches a list of web links, stores them and broadcasts
 * refresh events so the web-based tabs reload. The same fetch runs again whenever a
 * WebLinkRequestEvent arrives. On the circle and video tabs, back presses go to those fragments
 * first.
 */
package com.bribevia.lmt_news.ui.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.ViewPagerFragmentAdapter
import com.bribevia.lmt_news.base.activity.BaseActivity
import com.bribevia.lmt_news.entity.RefreshCircleWebEvent
import com.bribevia.lmt_news.entity.RefreshLiveBroadcastWebEvent
import com.bribevia.lmt_news.entity.RefreshServiceWebEvent
import com.bribevia.lmt_news.entity.WebLinkRequestEvent
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.circle.CircleFragment
import com.bribevia.lmt_news.ui.mine.MineFragment
import com.bribevia.lmt_news.ui.news.NewsFragment
import com.bribevia.lmt_news.ui.service.ServiceFragment
import com.bribevia.lmt_news.ui.video.VideoFragment
import com.bribevia.lmt_news.utils.SPUtils

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {

    /**
     * These three are kept so the tab listener and the back handler can call into them directly.
     */
    private var mVideoFragment: VideoFragment?=null
    private var mCircleFragment:CircleFragment?=null
    private var mNewsFragment:NewsFragment?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The list order fixes the page indices used below: video 0, circle 1, news 2, service 3,
        // mine 4.
        val fragments= ArrayList<Fragment>()
        mVideoFragment= VideoFragment()
        fragments.add(mVideoFragment!!)
        mCircleFragment= CircleFragment()
        fragments.add(mCircleFragment!!)
        mNewsFragment= NewsFragment()
        fragments.add(mNewsFragment!!)
        fragments.add(ServiceFragment())
        fragments.add(MineFragment())
        mViewPager?.adapter=ViewPagerFragmentAdapter(supportFragmentManager,
            fragments, null)
        // Setting the limit to the page count, five here, keeps every page created while it is off
        // screen.
        mViewPager?.offscreenPageLimit=fragments.size
        mRgTab?.setOnCheckedChangeListener { _, checkedId ->
            when(checkedId){
                R.id.mRbNews -> {
                    mViewPager?.setCurrentItem(2,false)
                    mNewsFragment?.onRefreshData()
                }
                R.id.mRbVideo -> {
                    mViewPager?.setCurrentItem(0,false)
                }
                R.id.mRbPress -> {
                    mViewPager?.setCurrentItem(1,false)
                    EventBus.getDefault().post(RefreshCircleWebEvent())
                }
                R.id.mRbService -> {
                    mViewPager?.setCurrentItem(3,false)
                    EventBus.getDefault().post(RefreshServiceWebEvent())
                }
                R.id.mRbMine -> {
                    mViewPager?.setCurrentItem(4,false)
                }

            }
            // only the video tab keeps its player running
            if(checkedId == R.id.mRbVideo){
                mVideoFragment?.onFragmentResume()
            }else{
                mVideoFragment?.onFragmentPause()
            }
        }
        // Checking the news tab fires the listener above, so the first page shown is news and the
        // video page starts paused.
        mRbNews?.isChecked=true
        mLayoutNews?.setOnClickListener {
            // The check is set only when it is off, because checking an already checked button
            // would not fire the listener again.
            if(mRbNews?.isChecked == false){
                mRbNews?.isChecked=true
            }
        }
        getWebH5()
    }

    /**
     * Checking the video radio button runs the tab listener, which moves to page 0 and resumes the
     * video page.
     */
    fun videoTab(){
        mRbVideo?.isChecked=true

    }

    private fun getWebH5(){
        getController().getWebLink()
            .compose(observableToMain())
            .subscribe(object :BaseResultObserver<WebLinkEntity>(){
                override fun onRequestComplete(result: WebLinkEntity?) {
                    // The stored links change only on success. The refresh events and the dialog
                    // dismissal run either way, so the dependent tabs and the loading dialog are
                    // not left waiting.
                    if(result?.isReqSuccess == true){
                        SPUtils.setWebLinkData(this@MainActivity,result.data)
                    }
                    EventBus.getDefault().post(RefreshCircleWebEvent())
                    EventBus.getDefault().post(RefreshServiceWebEvent())
                    EventBus.getDefault().post(RefreshLiveBroadcastWebEvent())
                    dismissLoadDialog()
                }
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshWebLink(event: WebLinkRequestEvent){
        // The dialog opened here is closed in getWebH5's completion callback.
        showLoadDialog()
        getWebH5()
    }

    override fun onBackPressed() {
        // On the press tab, back goes to the circle fragment first. The activity handles it only
        // when that fragment reports nothing to go back to.
        if(mRbPress?.isChecked == true){
            if(mCircleFragment?.canBack() == false){
                super.onBackPressed()
            }
        }else if(mRbVideo?.isChecked == true){
            if (mVideoFragment?.canBack() == false) {
                super.onBackPressed()
            }
        }else{
            super.onBackPressed()
        }
    }

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context, MainActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
