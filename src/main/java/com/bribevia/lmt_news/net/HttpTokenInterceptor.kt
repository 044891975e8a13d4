/*
 * Rewrites each request it sees to carry loginMark, the device id, and token, the stored user id,
 * when one exists. Where they go depends on the request body. They are appended to multipart parts
 * or form fields, put in the query for body-less methods, or sent as a fresh form body otherwise.
 * After the call, a 401 answer to a request that had a token becomes TokenOutTimeException, which
 * BaseResultObserver reports and turns into a TokenOutTimeEvent.
 */
package com.bribevia.lmt_news.net

import android.content.Context
import android.text.TextUtils

import com.bribevia.lmt_news.utils.SPUtils
import com.bribevia.lmt_news.utils.ToolUtils

import java.io.IOException

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response
import okhttp3.internal.http.HttpMethod

/**
 * 功能描述：token统一处理
 */

class HttpTokenInterceptor(private val mContext: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()

        if (request.body() is MultipartBody) {
            val multipartBuilder = MultipartBody.Builder()
            // The body is rebuilt as multipart/form-data whatever the original subtype, with the
            // old parts first.
            multipartBuilder.setType(MultipartBody.FORM)
            val multipartBody = request.body() as MultipartBody?
            val oldParts: List<MultipartBody.Part>? = multipartBody?.parts()
            if (oldParts != null) {
                for (part in oldParts) {
                    multipartBuilder.addPart(part)
                }
            }
            multipartBuilder.addFormDataPart("loginMark", ToolUtils.getDeviceId(mContext))
            if (!TextUtils.isEmpty(SPUtils.getUserId(mContext))) {
                multipartBuilder.addFormDataPart("token", SPUtils.getUserId(mContext))
            }
            requestBuilder.method(request.method(), multipartBuilder.build())
        } else if (request.body() is FormBody) {
            val oldFormBody = request.body() as FormBody?
            val builder = FormBody.Builder()
            // 把原來的东西再加进去
            if (oldFormBody != null && oldFormBody.size() > 0) {
                val len = oldFormBody.size()
                // Copies the pairs in their original order; an empty form skips the loop and ends
                // up with only the two new fields.
                for (i in 0 until len) {
                    builder.add(oldFormBody.name(i), oldFormBody.value(i))
                }
            }
            builder.add("loginMark", ToolUtils.getDeviceId(mContext))
            if (!TextUtils.isEmpty(SPUtils.getUserId(mContext))) {
                builder.add("token", SPUtils.getUserId(mContext))
            }
            requestBuilder.method(request.method(), builder.build())

        } else if (!HttpMethod.permitsRequestBody(request.method())) {
            // A GET carries no body: loginMark and token go into its query.
            val urlBuilder = request.url().newBuilder().addQueryParameter("loginMark", ToolUtils.getDeviceId(mContext))
            if (!TextUtils.isEmpty(SPUtils.getUserId(mContext))) {
                urlBuilder.addQueryParameter("token", SPUtils.getUserId(mContext))
            }
            requestBuilder.url(urlBuilder.build())
        } else {
            val builder = FormBody.Builder()
            builder.add("loginMark", ToolUtils.getDeviceId(mContext))
            if (!TextUtils.isEmpty(SPUtils.getUserId(mContext))) {
                builder.add("token", SPUtils.getUserId(mContext))
            }
            requestBuilder.method(request.method(), builder.build())

        }

        // Read as the token was added: the login may be cleared while the call is out.
        val hasToken = !TextUtils.isEmpty(SPUtils.getUserId(mContext))
        val response = chain.proceed(requestBuilder.build())
        // The server answers 401 to a token it no longer knows: the login has expired.
        if (hasToken && response.code() == 401) {
            // Closed before throwing, since no caller receives this response to close it.
            response.close()
            throw TokenOutTimeException("登录已过期，请重新登录")
        }
        return response
    }
}
