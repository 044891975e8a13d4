package com.bribevia.lmt_news.entity

import android.text.TextUtils

import java.io.Serializable

open class BaseEntity : Serializable {

    var status: String? = null
    var msg: String? = null


    val isReqSuccess: Boolean
        get() = TextUtils.equals(status, "1")
}
