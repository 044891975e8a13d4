package com.bribevia.lmt_news.utils

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

/**
 * 网格分割线：draws the divider between cells, to the right of every column but the last and
 * below every row but the last. A LinearLayoutManager counts as one column, so a list gets lines
 * between its rows only. A null drawable draws nothing.
 */
class DividerGridItemDecoration(private val mDivider: Drawable?) : RecyclerView.ItemDecoration() {

    /**
     * A drawable without its own size (e.g. a shape with no size) is drawn 1px thick.
     */
    private val mDividerWidth: Int
        get() = mDivider?.let { if (it.intrinsicWidth > 0) it.intrinsicWidth else 1 } ?: 0

    private val mDividerHeight: Int
        get() = mDivider?.let { if (it.intrinsicHeight > 0) it.intrinsicHeight else 1 } ?: 0

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider ?: return
        val spanCount = getSpanCount(parent)
        val itemCount = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val params = child.layoutParams as RecyclerView.LayoutParams

            if (!isLastRow(position, spanCount, itemCount)) {
                val left = child.left - params.leftMargin
                val right = child.right + params.rightMargin + if (isLastColumn(position, spanCount)) 0 else mDividerWidth
                val top = child.bottom + params.bottomMargin
                divider.setBounds(left, top, right, top + mDividerHeight)
                divider.draw(c)
            }

            if (!isLastColumn(position, spanCount) && position + 1 < itemCount) {
                val left = child.right + params.rightMargin
                val top = child.top - params.topMargin
                val bottom = child.bottom + params.bottomMargin
                divider.setBounds(left, top, left + mDividerWidth, bottom)
                divider.draw(c)
            }
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (mDivider == null || position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val spanCount = getSpanCount(parent)
        val itemCount = parent.adapter?.itemCount ?: 0
        val right = if (isLastColumn(position, spanCount)) 0 else mDividerWidth
        val bottom = if (isLastRow(position, spanCount, itemCount)) 0 else mDividerHeight
        outRect.set(0, 0, right, bottom)
    }

    private fun getSpanCount(parent: RecyclerView): Int {
        return when (val layoutManager = parent.layoutManager) {
            is GridLayoutManager -> layoutManager.spanCount
            is StaggeredGridLayoutManager -> layoutManager.spanCount
            else -> 1
        }
    }

    private fun isLastColumn(position: Int, spanCount: Int): Boolean {
        return (position + 1) % spanCount == 0
    }

    /**
     * For example 7 items in 3 columns: rows start at 0, 3 and 6, so positions 6 and up are in the
     * last row.
     */
    private fun isLastRow(position: Int, spanCount: Int, itemCount: Int): Boolean {
        val remainder = itemCount % spanCount
        val lastRowStart = itemCount - if (remainder == 0) spanCount else remainder
        return position >= lastRowStart
    }
}
