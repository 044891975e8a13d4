/*
 * Carries the user fields of a login answer, which SPUtils.setUserInfo stores.
 */
package com.bribevia.lmt_news.ui.account.login

import com.bribevia.lmt_news.entity.BaseEntity

/**
 * 登录返回的用户
 */
class LoginUserEntity : BaseEntity() {
    var userid: String? = null
    var nickname: String? = null
    var mobile: String? = null
}
