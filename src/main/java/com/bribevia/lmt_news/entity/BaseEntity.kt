/*
 * Holds the status and msg that responses share; isReqSuccess is true only when status matches
 * UrlConstants.REQUEST_CODE_SUCCESS.
 */
package com.bribevia.lmt_news.entity

import android.text.TextUtils
import com.bribevia.lmt_news.net.UrlConstants

import java.io.Serializable

open class BaseEntity : Serializable {

    var status: String? = null
    var msg: String? = null


    val isReqSuccess: Boolean
        get() = TextUtils.equals(status, UrlConstants.REQUEST_CODE_SUCCESS)
}
