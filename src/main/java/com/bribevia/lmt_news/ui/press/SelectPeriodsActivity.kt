/*
 * Shows a four-column grid of period labels with a back-enabled action bar. Tapping a cell passes
 * its position to the adapter's changePosition, and the adapter decides what that does to the
 * display.
 */
package com.bribevia.lmt_news.ui.press

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.SelectPeriodsAdapter
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import kotlinx.android.synthetic.main.activity_select_periods.*

class SelectPeriodsActivity : BaseActionBarActivity() {

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context,SelectPeriodsActivity::class.java)
            context?.startActivity(intent)
        }
    }

    private var mAdapter: SelectPeriodsAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_periods)

        createActionBar().setTitleContent("选择期数").setLeftBack()
        mRecyclerView?.layoutManager = GridLayoutManager(applicationContext,4)
        mAdapter = SelectPeriodsAdapter()
        mAdapter?.bindToRecyclerView(mRecyclerView)
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            mAdapter?.changePosition(position)
        }

        val list: MutableList<String> = mutableListOf()
        // The range 0..32 is inclusive, so 33 labels are made. i = 0 gives 32 and i = 32 gives 64,
        // so the labels run from 32 to 64 in order.
        for (i in 0 .. 32){
            list.add("第${32 + i}期")
        }
        mAdapter?.addData(list)
    }

}
