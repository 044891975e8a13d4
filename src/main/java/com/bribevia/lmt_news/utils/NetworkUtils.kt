/*
 * Gives true only when a ConnectivityManager is found and reports an active network that is
 * connected; a null context gives false.
 */
package com.bribevia.lmt_news.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * 网络是否连接
     */
    @Suppress("DEPRECATION")
    fun isConnected(context: Context?): Boolean {
        val manager = context?.applicationContext
                ?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
