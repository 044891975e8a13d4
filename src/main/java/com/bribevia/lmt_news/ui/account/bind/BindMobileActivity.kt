/*
 * Screen whose onCreate runs BaseAccountActivity's setup and then inflates activity_bind_mobile.
 * The companion start launches it with a plain intent and does nothing when the given context is
 * null.
 */
package com.bribevia.lmt_news.ui.account.bind

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.activity.BaseAccountActivity

/**
 * 绑定手机号
 */
class BindMobileActivity : BaseAccountActivity() {

    companion object {

        fun start(context: Context?) {

            val intent = Intent(context, BindMobileActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_mobile)


    }
}
