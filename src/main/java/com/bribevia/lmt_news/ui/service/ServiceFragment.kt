/*
 * Shows the service entries from one server request in two three-column grids, the first three
 * entries in one grid and the rest in the other, and opens the tapped entry's link in H5Activity.
 * onFragmentCreated registers with EventBus, builds the shared divider and makes the first
 * request, and each RefreshServiceWebEvent posted later repeats the request on the main thread.
 * Each successful reply rebuilds both grids with new adapters, so the divider must exist before
 * getServiceList runs. onDestroy unregisters the fragment.
 */
package com.bribevia.lmt_news.ui.service

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.ServiceListAdapter
import com.bribevia.lmt_news.base.fragment.BaseFragment
import com.bribevia.lmt_news.entity.RefreshServiceWebEvent
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.h5.H5Activity
import com.bribevia.lmt_news.utils.DividerGridItemDecoration

import kotlinx.android.synthetic.main.fragment_service.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ServiceFragment : BaseFragment() {

    private var isLoad = true

    /**
     * One decoration object is added to both grids; it is built in onFragmentCreated and later
     * dereferenced with !!, so it must be set before any list is shown.
     */
    var mDividerItemDecoration: DividerGridItemDecoration? = null

    override fun onFragmentCreated(view: View, savedInstanceState: Bundle?) {
        //界面初始化
        if (!EventBus.getDefault().isRegistered(this)) {
            // The guard is needed because EventBus rejects registering the same subscriber twice.
            EventBus.getDefault().register(this)
        }

        mDividerItemDecoration = DividerGridItemDecoration(getDrawableRes(R.drawable.shape_divider_grid_item))
        getServiceList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshWeb(event: RefreshServiceWebEvent) {
        getServiceList()
    }

    private fun getServiceList() {
        if (!isLoad) return

        // The reply is handled in onRequestComplete; both grids are rebuilt only when isReqSuccess
        // is true, and otherwise the current grids stay as they are.
        getController().getServiceUrl()
                .compose(observableToMain())
                .subscribe(object :
                        BaseResultObserver<ServiceUrlEntity>() {
                    override fun onRequestComplete(result: ServiceUrlEntity?) {
                        if (result?.isReqSuccess == true) {
                            isLoad = true
                            // Both builders get the same full list and each picks its own slice by
                            // index, e.g. with 5 entries the first grid shows indices 0 to 2 and
                            // the second shows 3 and 4.
                            getGovernmentServiceList(result.data)
                            getConvenientServiceList(result.data)
                        }
                    }
                })
    }

    private fun getGovernmentServiceList(mServiceList: List<ServiceUrlEntity>?) {
        // An empty list leaves this grid untouched; a null list passes this check, yields an empty
        // adapter and still sets up the grid.
        if (mServiceList?.isEmpty() == true) return
        val list = ArrayList<ServiceUrlEntity>()
        mServiceList?.forEachIndexed { index, serviceUrlEntity ->
            if (index < 3)
                list.add(serviceUrlEntity)
        }
        mRecyclerViewGovernment?.layoutManager = GridLayoutManager(context, 3)
        // A reload keeps the divider that the first load added.
        if (mRecyclerViewGovernment?.itemDecorationCount == 0) mRecyclerViewGovernment?.addItemDecoration(mDividerItemDecoration!!)
        // Each load binds a new adapter in place of the old one, and the click listener reads
        // items from this adapter.
        val serviceAdapter = ServiceListAdapter(list)
        serviceAdapter.bindToRecyclerView(mRecyclerViewGovernment)
        serviceAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val item = serviceAdapter.getItem(position)
                item?.let {
                    H5Activity.start(context, it.name, it.link)
                }
            }
        }
    }

    /**
     * Takes every entry from index 3 on; there is no empty check here, so a reply of three or
     * fewer entries binds an empty adapter.
     */
    private fun getConvenientServiceList(mServiceList: List<ServiceUrlEntity>?) {
        val list = ArrayList<ServiceUrlEntity>()
        mServiceList?.forEachIndexed { index, serviceUrlEntity ->
            if (index > 2)
                list.add(serviceUrlEntity)
        }
        mRecyclerViewConvenient?.layoutManager = GridLayoutManager(context, 3)
        if (mRecyclerViewConvenient?.itemDecorationCount == 0) mRecyclerViewConvenient?.addItemDecoration(mDividerItemDecoration!!)
        val serviceAdapter = ServiceListAdapter(list)
        serviceAdapter.bindToRecyclerView(mRecyclerViewConvenient)
        serviceAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                val item = serviceAdapter.getItem(position)
                item?.let {
                    H5Activity.start(context, it.name, it.link)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.fragment_service
    }
}
