package com.bribevia.lmt_news.net

/**
 * 地址常量配置
 */
object UrlConstants {

    //当前网络地址: the setting lmt_news.base_url, else the address below
    val BASE_URL: String = System.getProperty("lmt_news.base_url", "http://203.0.113.10:1229/")
    val NEWSPAPER_URL: String = BASE_URL + "press/"

    /**
     * 请求成功时服务器返回的错误码
     */
    const val REQUEST_CODE_SUCCESS:String = "1"
}
