/*
 * Hosts two tabs in a ViewPager, a TVDemandFragment and a LiveBroadcastFragment. It builds the
 * fragment list and the titles in the same order, hands both to the adapter and binds the
 * TabLayout. When a page is selected, it calls onResume on that page's fragment and onPause on the
 * other, so LiveBroadcastFragment's load runs when its tab appears. onFragmentResume and
 * onFragmentPause pass the host's lifecycle to both children. canBack passes back presses to the
 * live tab's WebView only while that tab is showing.
 */
package com.bribevia.lmt_news.ui.video

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.ViewPagerFragmentAdapter
import com.bribevia.lmt_news.base.fragment.BaseFragment

class VideoFragment : BaseFragment() {
    /**
     * Kept apart from the list so canBack can reach the live tab without casting.
     */
    private var mLiveBroadcastFragment: LiveBroadcastFragment? = null
    private val mFragmentList: MutableList<BaseFragment> = ArrayList()
    override fun setLayoutId(): Int {
        return R.layout.fragment_video
    }

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        // The order must match mFragmentList: index 0 goes with TVDemandFragment and index 1 with
        // LiveBroadcastFragment.
        val titles: MutableList<String> = arrayListOf("电视点播", "活动直播")

        mLiveBroadcastFragment = LiveBroadcastFragment()

        mFragmentList.add(TVDemandFragment())
        mFragmentList.add(mLiveBroadcastFragment!!)

        val adapter = ViewPagerFragmentAdapter(childFragmentManager, mFragmentList, titles)
        requireView().findViewById<ViewPager>(R.id.mViewPager)?.adapter = adapter

        for (title: String in titles) {
            requireView().findViewById<TabLayout>(R.id.mTabLayout)?.addTab(requireView().findViewById<TabLayout>(R.id.mTabLayout).newTab().setText(title))
        }
        requireView().findViewById<TabLayout>(R.id.mTabLayout)?.setupWithViewPager(requireView().findViewById(R.id.mViewPager))
        requireView().findViewById<ViewPager>(R.id.mViewPager)?.currentItem = 0
        // The limit equals the page count, 2, so neither page's view is destroyed while the other
        // is shown, and the live WebView keeps its page and history.
        requireView().findViewById<ViewPager>(R.id.mViewPager)?.offscreenPageLimit = mFragmentList.size

        requireView().findViewById<ViewPager>(R.id.mViewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Positions 0 and 1 are tied to the list order above; any other position is ignored.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        mFragmentList[0].onResume()
                        mFragmentList[1].onPause()
                    }
                    1 -> {
                        mFragmentList[0].onPause()
                        mFragmentList[1].onResume()
                    }
                    else -> {
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    fun onFragmentResume() {
        for (fragment: BaseFragment in mFragmentList) {
            fragment.onResume()
        }
    }

    fun onFragmentPause() {
        for (fragment: BaseFragment in mFragmentList) {
            fragment.onPause()
        }
    }

    fun canBack(): Boolean {
        // Only page 1, the live tab, can use up a back press; on page 0 this returns false, so the
        // host handles back itself.
        return if (requireView().findViewById<ViewPager>(R.id.mViewPager)?.currentItem == 1 && mLiveBroadcastFragment != null) {
            mLiveBroadcastFragment?.canBack() == true
        } else {
            false
        }
    }
}
