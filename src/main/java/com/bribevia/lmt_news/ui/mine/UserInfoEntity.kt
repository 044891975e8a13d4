/*
 * Profile response cached by MineFragment, whose userid is compared with the current login before
 * reuse.
 */
package com.bribevia.lmt_news.ui.mine

import com.bribevia.lmt_news.entity.BaseEntity

class UserInfoEntity : BaseEntity() {
    var userid: String? = null
    var nickname: String? = null
    var headimgurl: String? = null
    var integral: String? = null
    var signin: String? = null
}
