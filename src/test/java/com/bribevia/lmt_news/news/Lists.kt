package com.bribevia.lmt_news.news

import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/** Lays a list out tall enough to bind every row; binding the last row asks for the next page. */
fun RecyclerView.bindAll() {
    measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 480, 20000)
}

val RecyclerView.quick get() = adapter as BaseQuickAdapter<*, *>

/** True once a page came back empty (loadMoreEnd). */
fun BaseQuickAdapter<*, *>.loadMoreEnded(): Boolean =
        BaseQuickAdapter::class.java.getDeclaredField("mLoadMoreEnd").apply { isAccessible = true }.getBoolean(this)

fun BaseQuickAdapter<*, *>.titles(): List<String?> =
        data.map { it!!.javaClass.getMethod("getTitle").invoke(it) as String? }
