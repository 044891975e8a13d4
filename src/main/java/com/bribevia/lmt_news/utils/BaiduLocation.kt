package com.bribevia.lmt_news.utils

import android.app.Activity
import android.text.TextUtils
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

/**
 * 定位
 */
class BaiduLocation private constructor() {

    companion object {
        val instance: BaiduLocation by lazy { BaiduLocation() }
    }

    private var mLocationClient: LocationClient? = null

    /**
     * 获取当前位置（含地址）。The callback runs once on the main thread, only with a location that
     * has an address and only while the activity is still open; otherwise a toast tells that
     * locating failed. A new call drops the answer of the one before.
     */
    fun getCurrentLocation(activity: Activity, onLocation: (BDLocation) -> Unit) {
        mLocationClient?.stop()

        val option = LocationClientOption()
        option.setIsNeedAddress(true)

        val client = LocationClient(activity.applicationContext)
        client.setLocOption(option)
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                client.stop()
                if (mLocationClient == client) mLocationClient = null
                if (activity.isFinishing) return
                if (location == null || TextUtils.isEmpty(location.address?.address)) {
                    ToastUtils.makeText("定位失败，请检查定位服务")
                    return
                }
                onLocation(location)
            }
        })
        mLocationClient = client
        client.start()
    }
}
