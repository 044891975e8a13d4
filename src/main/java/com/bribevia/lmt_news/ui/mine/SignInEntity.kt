/*
 * Sign-in response; signin "1" re-enables the button, anything else disables it.
 */
package com.bribevia.lmt_news.ui.mine

import com.bribevia.lmt_news.entity.BaseEntity

class SignInEntity : BaseEntity() {
    var signin: String? = null
}
