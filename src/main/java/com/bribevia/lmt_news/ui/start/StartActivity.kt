/*
 * Shows a start screen for two seconds, then opens MainActivity and closes itself. The activity is
 * its own Handler callback: onCreate posts a delayed message, and handleMessage starts
 * MainActivity only while mContext is still set, since finish and onDestroy clear it.
 */
package com.bribevia.lmt_news.ui.start

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Message

import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.activity.BaseActivity
import com.bribevia.lmt_news.ui.main.MainActivity

import qiu.niorgai.StatusBarCompat

class StartActivity : BaseActivity(), Handler.Callback {
    private var mContext: Context? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        mContext = this
        StatusBarCompat.translucentStatusBar(this)
        val handler = Handler(this)
        // handleMessage does not check the message code, so any message delivered to this handler
        // triggers the switch.
        handler.sendEmptyMessageDelayed(1000, 2000)
    }

    override fun handleMessage(msg: Message?): Boolean {
        if (mContext != null) {
            MainActivity.start(this)
        }
        finish()
        return true
    }

    override fun finish() {
        super.finish()
        mContext = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mContext = null
    }
}
