package com.bribevia.lmt_news.utils

import android.content.Context
import android.content.res.Resources

object DpUtils {

    /**
     * dp 转 px，四舍五入。A null context uses the system density.
     */
    fun dip2px(context: Context?, dpValue: Float): Int {
        val scale = (context?.resources ?: Resources.getSystem()).displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
