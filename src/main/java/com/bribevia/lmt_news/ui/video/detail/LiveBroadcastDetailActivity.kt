/*
 * Shows a screen with an action bar that has a title and a back arrow, above a RecyclerView driven
 * by LiveBroadcastDetailAdapter. The list has an inflated header on top and a run of empty-string
 * rows. start builds the Intent that opens this activity.
 */
package com.bribevia.lmt_news.ui.video.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.adapter.LiveBroadcastDetailAdapter
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity

/**
 * @description 活动直播详情页面
 */
class LiveBroadcastDetailActivity : BaseActionBarActivity() {
    private var mAdapter: LiveBroadcastDetailAdapter? = null

    companion object {
        fun start(context: Context?) {
            val intent = Intent(context, LiveBroadcastDetailActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_broadcast_detail)
        createActionBar().setTitleContent("活动直播").setLeftBack()

        // The linear layout manager makes the list scroll vertically.
        findViewById<RecyclerView>(R.id.mRecyclerView)?.layoutManager = LinearLayoutManager(applicationContext)
        mAdapter = LiveBroadcastDetailAdapter()
        mAdapter?.bindToRecyclerView(findViewById(R.id.mRecyclerView))
        // The header is added before any rows, so it sits above them.
        initHeaderView()

        // 0..12 is inclusive, so this adds 13 rows, each an empty string for the adapter to bind.
        for (i in 0..12) {
            mAdapter?.addData("")
        }
    }

    private fun initHeaderView() {
        // Inflated with a null parent and attachToRoot false, so the adapter, not this call,
        // places the header in the list.
        val header: View = layoutInflater.inflate(R.layout.activity_live_broadcast_detail_header, null, false)
        mAdapter?.addHeaderView(header)
    }
}
