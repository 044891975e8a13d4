package com.bribevia.lmt_news.net

/**
 * 地址常量配置
 */
object UrlConstants {

    //当前网络地址
    const val BASE_URL:String = "http://203.0.113.10:1229/"
    const val NEWSPAPER_URL:String = "http://203.0.113.10:1229/press/"

    /**
     * 请求成功时服务器返回的错误码
     */
    const val REQUEST_CODE_SUCCESS:String = "1"
}
