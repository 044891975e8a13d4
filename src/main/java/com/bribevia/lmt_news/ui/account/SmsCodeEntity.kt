package com.bribevia.lmt_news.ui.account

import com.bribevia.lmt_news.entity.BaseEntity

/**
 * 短信验证码校验返回
 */
class SmsCodeEntity : BaseEntity() {

    /**
     * 验证码超时时间
     */
    var time:Int = 0
}
