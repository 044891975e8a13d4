/*
 * One service entry from the server; the reply's data field holds a list of these.
 */
package com.bribevia.lmt_news.ui.service

import com.bribevia.lmt_news.entity.CommonEntity

/**
 * 服务地址
 */
class ServiceUrlEntity : CommonEntity<List<ServiceUrlEntity>>() {
    var imgsrc: String? = null
    var name: String? = null
    var link: String? = null
}
