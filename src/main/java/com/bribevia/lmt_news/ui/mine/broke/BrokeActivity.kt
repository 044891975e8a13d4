/*
 * Shows the user's own reports in three tabs, one per review status, under the title 我的爆料.
 * onCreate builds one BrokeFragment per status through getBrokeFragment and passes the fragments
 * and titles to ViewPagerFragmentAdapter, which pairs them by index.
 */
package com.bribevia.lmt_news.ui.mine.broke

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.ViewPagerFragmentAdapter
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import kotlinx.android.synthetic.main.activity_broke.*

class BrokeActivity : BaseActionBarActivity() {
    companion object {
        /**
         * Starts the screen with no extras, because each tab's status is fixed in onCreate rather
         * than chosen by the caller.
         */
        fun start(context: Context?) {
            val intent = Intent(context, BrokeActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_broke)
        createActionBar()
                .setTitleContent("我的爆料")
                .setLeftBack()
        // Titles follow the same order as the fragments below, because the adapter pairs them by
        // index; reordering only one list mislabels the pages.
        val titleList = arrayListOf("已通过", "待审核", "未通过")
        val fragmentList = ArrayList<BrokeFragment>()
        fragmentList.add(getBrokeFragment(BrokeFragment.KEY_PASSED))             // 1.已通过
        fragmentList.add(getBrokeFragment(BrokeFragment.KEY_PENDING_REVIEW))     // 2.待审核
        fragmentList.add(getBrokeFragment(BrokeFragment.KEY_DID_NOT_PASS))       // 3.未通过

        //ViewPager适配器
        val viewPagerFragmentAdapter = ViewPagerFragmentAdapter(supportFragmentManager, fragmentList, titleList)
        //我的爆料、审核状态屏幕切换
        mViewPager?.adapter = viewPagerFragmentAdapter
        //设置在适配器中显示的tabLayout
        for (title in titleList) {
            mTabLayout?.addTab(mTabLayout.newTab().setText(title))
        }
        //将tabLayout与viewPager绑定在一起
        mTabLayout?.setupWithViewPager(mViewPager)
        //设置默认展示的是第一个页面
        mViewPager.currentItem = 0
        //在适配器中缓存的数量  等于适配器装入的数量
        mViewPager.offscreenPageLimit = fragmentList.size
    }

    // Stores the status code in the fragment's arguments under KEY_ACTION, where BrokeFragment
    // reads it back in onFragmentCreated.
    private fun getBrokeFragment(action: Int): BrokeFragment {
        val fragment = BrokeFragment()
        val bundle = Bundle()
        bundle.putInt(BrokeFragment.KEY_ACTION, action)
        fragment.arguments = bundle
        return fragment
    }
}
