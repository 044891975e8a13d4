/*
 * Turns each network outcome into one onRequestComplete call, with the parsed result on success
 * and null on error. It also toasts server failure messages and per-exception errors unless the
 * constructor flags turn them off.
 */
package com.bribevia.lmt_news.net

import android.os.Handler
import android.os.Looper

import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.entity.TokenOutTimeEvent
import com.bribevia.lmt_news.utils.ToastUtils

import io.reactivex.observers.DisposableObserver

import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.greenrobot.eventbus.EventBus

/**
 * 功能描述：统一处理数据异常
 */

abstract class BaseResultObserver<T>
constructor(private val isToastTip: Boolean = true, private val isShowErrorToast: Boolean = true) : DisposableObserver<T>() {

    /**
     * A failed BaseEntity is still passed on, so onRequestComplete must check isReqSuccess itself.
     */
    override fun onNext(data: T) {
        // 处理返回的数据
        if (isToastTip && data is BaseEntity && !data.isReqSuccess) {
            showMsg(data.msg)
        }
        ///如果需要统一处理数据则处理和需要返回的数据是当前类的指定类型，由子类处理数据
        onRequestComplete(data)
    }

    /**
     * 请求出现异常
     */
    protected fun onRequestError(e: Throwable) {

    }

    /**
     * 请求结束
     */
    protected abstract fun onRequestComplete(result: T?)

    override fun onError(e: Throwable) {
        // 处理请求异常
        if (isShowErrorToast) {
            showErrorToast(e)
        }
        onRequestComplete(null)
        onRequestError(e)
    }

    /**
     * Results arrive through onNext, so an Observable that completes without a value never reaches
     * onRequestComplete.
     */
    override fun onComplete() {

    }

    /**
     * The first matching type wins; ConnectException is a SocketException, so its check must stay
     * above SocketException's to keep its own message.
     */
    private fun showErrorToast(e: Throwable) {
        if (e is TokenOutTimeException) {
            showMsg(e.message)
            // Also broadcasts TokenOutTimeEvent on EventBus's default bus, so a subscriber can ask
            // the user to log in again.
            EventBus.getDefault().post(TokenOutTimeEvent())
        } else if (e is HttpException) {
            showMsg("无法连接到服务器")
        } else if (e is ProxyInterceptException) {
            showMsg("请关闭网络代理")
        } else if (e is NetworkException) {// 无网络
            showMsg("当前设备无网络")
        } else if (e is SocketTimeoutException) {
            showMsg("请求超时")
        } else if (e is ConnectException) {
            showMsg("您的手机网络不通畅，请检查网络")
        } else if (e is SocketException) {
            showMsg("请求超时")
        } else if (e is UnknownHostException) {
            showMsg("您的手机网络不通畅，请检查网络")
        } else if (e is MalformedJsonException) {
            showMsg("数据异常，解析失败")
        } else if (e is JsonSyntaxException) {
            showMsg("数据异常，解析失败")
        } else {
            showMsg("请求出现错误")
        }
    }

    private fun showMsg(msg: String?) {
        // Posts to the main looper, so the toast shows on the UI thread whatever thread the
        // observer runs on.
        val transportHandler = Handler(Looper.getMainLooper())
        transportHandler.post { ToastUtils.makeText(msg) }
    }
}
