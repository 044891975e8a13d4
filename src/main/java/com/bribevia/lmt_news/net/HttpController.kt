/*
 * Builds an OkHttpClient with a disk cache, fixed timeouts, no proxy and two interceptors, then
 * builds a Retrofit ApiServer on it that parses JSON with Gson and returns RxJava Observables.
 */
package com.bribevia.lmt_news.net

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import com.bribevia.lmt_news.Apps

import java.io.File
import java.net.Proxy
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class HttpController(private val application: Apps) {

    val okHttpClient: OkHttpClient = createOkHttpClient()
    /**
     * Must stay below okHttpClient: properties initialise in declaration order, and
     * createServiceProvider reads okHttpClient.
     */
    val apiServer: ApiServer = createServiceProvider()


    /**
     * 配置okhttp
     */
    private fun createOkHttpClient(): OkHttpClient {
        // 设置缓存路径
        val cacheFile = File(application.cacheDir, "http")
        val cache = Cache(cacheFile, DISK_CACHE_SIZE)
        // OUT_TIME of 60 applies to connect, read and write, each on its own.
        val builder = OkHttpClient
                .Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(OUT_TIME, TimeUnit.SECONDS)
                .readTimeout(OUT_TIME, TimeUnit.SECONDS)
                .writeTimeout(OUT_TIME, TimeUnit.SECONDS)
                .cache(cache)
                .proxy(Proxy.NO_PROXY)

        // Application interceptors run in the order they were added, so ProxyInterceptor sees each
        // request before loginMark and token are added.
        builder.addInterceptor(ProxyInterceptor())
        builder.addInterceptor(HttpTokenInterceptor(application))
        return builder.build()
    }


    /**
     * 创建业务api
     */
    private fun createServiceProvider(): ApiServer {
        val retrofit = Retrofit.Builder()
                .baseUrl(UrlConstants.BASE_URL)
                .client(okHttpClient)
                // 添加json转换器
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        return retrofit.create(ApiServer::class.java)
    }

    companion object {

        /**
         * 50 × 1024 × 1024 = 52,428,800 bytes, the size limit of the cache directory.
         */
        const val DISK_CACHE_SIZE = 50L * 1024 * 1024
        /**
         * 接口访问超时的时间
         */
        const val OUT_TIME = 60L
    }
}
