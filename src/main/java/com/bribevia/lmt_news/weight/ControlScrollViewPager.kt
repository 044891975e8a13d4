package com.bribevia.lmt_news.weight

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * The news tab's pager; the program calls nothing beyond ViewPager's own members.
 */
class ControlScrollViewPager : ViewPager {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
