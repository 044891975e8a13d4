package com.bribevia.lmt_news.weight

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.util.AttributeSet

/**
 * 下拉刷新：adds startRefresh, which shows the spinner and runs the refresh listener as a pull
 * would, and stopRefresh.
 */
class BaseSwipeRefreshLayout : SwipeRefreshLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Kept here because the parent's own listener field can't be read from outside its package.
     */
    private var mOnRefreshListener: OnRefreshListener? = null

    override fun setOnRefreshListener(listener: OnRefreshListener?) {
        mOnRefreshListener = listener
        super.setOnRefreshListener(listener)
    }

    /**
     * 开始刷新
     */
    fun startRefresh() {
        isRefreshing = true
        mOnRefreshListener?.onRefresh()
    }

    /**
     * 结束刷新
     */
    fun stopRefresh() {
        isRefreshing = false
    }
}
