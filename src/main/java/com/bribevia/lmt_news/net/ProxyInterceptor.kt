/*
 * Rejects every request before it is sent when ToolUtils reports a network proxy or NetworkUtils
 * reports no connection, each case throwing its own exception.
 */
package com.bribevia.lmt_news.net

import com.bribevia.lmt_news.Apps
import com.bribevia.lmt_news.utils.NetworkUtils
import com.bribevia.lmt_news.utils.ToolUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 拦截器，网络请求之前可以使用拦截器排除网络出现异常
 */
class ProxyInterceptor:Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        //使用网络代理时直接抛出异常
        if (ToolUtils.isNetWorkProxy()){
            throw ProxyInterceptException()
        }

        //检查网络是否连接，如果没有网络直接抛出异常
        if (!NetworkUtils.isConnected(Apps.getInstance())){
            throw NetworkException()
        }

        // Reached only when both checks pass, and the request goes on unchanged.
        return chain.proceed(chain.request())
    }
}
