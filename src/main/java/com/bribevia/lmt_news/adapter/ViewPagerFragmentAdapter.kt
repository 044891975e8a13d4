/*
 * Feeds a fixed list of fragments to a ViewPager, one page each, with optional titles.
 */
package com.bribevia.lmt_news.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

import com.bribevia.lmt_news.base.fragment.BaseFragment

class ViewPagerFragmentAdapter(fm: FragmentManager, private val mFragmentList: List<Fragment>, private val mTitleList: List<String>?) :
        FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // When titles are given, the list must be as long as the fragment list or indexing throws.
        // Without titles, the default page title is used.
        return if (mTitleList != null) mTitleList[position] else super.getPageTitle(position)
    }
}
