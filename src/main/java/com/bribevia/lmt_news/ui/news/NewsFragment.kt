/*
 * Shows a tabbed news screen. On creation it registers for EventBus events, wires the search,
 * report and add-label views, and asks the controller for the news category list. A successful
 * reply rebuilds the TabLayout and the ViewPager: a recommend page comes first, then one content
 * page for each shown category, and each content page receives its category id. Selecting a tab
 * restyles its title, onRefreshData retries when no tab exists, and a RefreshXiYuEvent jumps to a
 * tab by its title. The EventBus registration made at creation is removed in onDestroy.
 */
package com.bribevia.lmt_news.ui.news

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.ViewPagerFragmentAdapter
import com.bribevia.lmt_news.base.fragment.BaseFragment
import com.bribevia.lmt_news.entity.RefreshXiYuEvent
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.account.login.LoginActivity
import com.bribevia.lmt_news.ui.news.release.ReleaseNewsActivity
import com.bribevia.lmt_news.ui.news.search.SearchNewsActivity
import com.bribevia.lmt_news.weight.ControlScrollViewPager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NewsFragment : BaseFragment(), View.OnClickListener {

   override fun setLayoutId(): Int {
      return R.layout.fragment_news
   }

   override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {

      // The isRegistered check stops a repeated setup, such as after the view is recreated, from
      // registering twice, which EventBus rejects with an exception.
      if (!EventBus.getDefault().isRegistered(this))
         EventBus.getDefault().register(this)

      this.view!!.findViewById<TextView>(R.id.mIvBaoliao)?.setOnClickListener(this)
      this.view!!.findViewById<TextView>(R.id.mTvSearch)?.setOnClickListener(this)
      this.view!!.findViewById<ImageView>(R.id.mIvAddLabel)?.setOnClickListener(this)
      // A newly selected tab's title grows to 16sp with the selected style, the tab losing
      // selection drops back to 14sp with the normal style, and reselecting a tab changes nothing.
      this.view!!.findViewById<TabLayout>(R.id.mTabLayout)?.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
         override fun onTabSelected(tab: TabLayout.Tab) {
            setTabItemText(tab, true)
         }

         override fun onTabUnselected(tab: TabLayout.Tab) {
            setTabItemText(tab, false)
         }

         override fun onTabReselected(tab: TabLayout.Tab?) {

         }
      })

      //请求数据
      getNewClassify()

   }

   override fun onClick(v: View?) {
      when (v?.id) {
         R.id.mTvSearch -> {
            SearchNewsActivity.start(context)
         }

         R.id.mIvBaoliao -> {
            // Reporting news needs a logged-in user, so anyone else is sent to the login screen
            // instead.
            if (isLogin()) {
               ReleaseNewsActivity.start(context)
            } else {
               LoginActivity.start(context)
            }
         }
         R.id.mIvAddLabel -> {

         }
      }
   }

   /**
    * Finds the title through TabLayout's view tree: child 0 is the strip holding one view per tab
    * in tab order, and child 1 of that tab view is its TextView. The casts throw if the tree
    * differs.
    */
   private fun setTabItemText(tab: TabLayout.Tab, isSelect: Boolean) {
      val tabStrip = view!!.findViewById<TabLayout>(R.id.mTabLayout).getChildAt(0) as LinearLayout
      val tabItem = tabStrip.getChildAt(tab.position) as LinearLayout
      val tvTitle = tabItem.getChildAt(1) as TextView
      tvTitle.run {
         if (isSelect){
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextAppearance(context,R.style.TabLayoutTextStyle)
         }else{
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setTextAppearance(context,R.style.TabLayoutTextNormalStyle)
         }
      }
   }

   /**
    * 重新刷新
    */
   fun onRefreshData() {
      // Reloads only when the view exists and has no tab, such as after a failed first request;
      // before the view exists, its own setup asks for the list.
      if (view != null && (view?.findViewById<TabLayout>(R.id.mTabLayout)?.tabCount ?: 0) <= 0) {
         getNewClassify()
      }
   }

   /**
    * 请求新闻标签列表
    */
   private fun getNewClassify() {
      // Only a non-null reply flagged as successful reaches setTabLayout, so any other reply
      // leaves the current tabs as they are.
      getController().getNewsClassifyList("", "0").compose(observableToMain())
         .subscribe(object : BaseResultObserver<NewsClassifyEntity>() {
            override fun onRequestComplete(result: NewsClassifyEntity?) {
               if (result != null && result.isReqSuccess) {
                  setTabLayout(result.data)
               }
            }
         })
   }

   private fun setTabLayout(mList: List<NewsClassifyEntity>?) {
      // An empty list keeps the existing tabs, while a null list still rebuilds the screen with
      // the recommend tab alone.
      if (mList != null && mList.isEmpty()) return

      val mListFragment = ArrayList<Fragment>()
      view!!.findViewById<TabLayout>(R.id.mTabLayout).run {
         removeAllTabs()
      }
      // Titles and fragments are appended in the same order, so index i pairs a title with its
      // page. For example, two shown categories give three titles and three fragments.
      val mTabTitles: MutableList<String> = ArrayList()

      //默认推荐
      mTabTitles.add("推荐")
      view!!.findViewById<TabLayout>(R.id.mTabLayout).run {
         addTab(newTab().setText("推荐"))
      }
      mListFragment.add(NewsRecommendFragment())

      mList?.forEach {
         // Only entries whose isShow is "1" get a tab and page.
         if (TextUtils.equals(it.isShow, "1")) {
            view!!.findViewById<TabLayout>(R.id.mTabLayout).run {
               addTab(newTab().setText(it.name))
            }
            mTabTitles.add(it.name ?: "")
            val fragment = NewsContentFragment()
            val bundle = Bundle()
            bundle.putString("id", it.id)
            fragment.arguments = bundle
            mListFragment.add(fragment)
         }
      }

      view!!.findViewById<ControlScrollViewPager?>(R.id.mViewPager)?.run {
         adapter = ViewPagerFragmentAdapter(childFragmentManager, mListFragment, mTabTitles)
      }
      // This runs after the adapter is set, so that tab selection and pager swiping stay in step.
      view!!.findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(view!!.findViewById<ControlScrollViewPager>(R.id.mViewPager))
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   fun onToXiYuTab(event: RefreshXiYuEvent) {
      // Selects the first tab titled 习语 and stops. With no tabs, or no matching title, the
      // selection stays unchanged.
      if ((view!!.findViewById<TabLayout>(R.id.mTabLayout)?.tabCount ?: 0) > 0) {
         (0..view!!.findViewById<TabLayout>(R.id.mTabLayout).tabCount).forEach {
            val tab = view!!.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(it)
            if (TextUtils.equals(tab?.text, "习语")) {
               tab?.select()
               return
            }
         }
      }
   }

   override fun onDestroy() {
      super.onDestroy()
      if (EventBus.getDefault().isRegistered(this))
         EventBus.getDefault().unregister(this)
   }

}
