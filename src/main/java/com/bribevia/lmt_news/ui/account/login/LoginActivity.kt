/*
 * Handles sign-in: the mobile and password fields are trimmed and checked in turn, then sent
 * through the controller's login request, with results delivered on the main thread. A successful
 * answer is stored as the user info, and the screen closes. The register and forget screens are
 * started for a result so that they can refill the form when they return.
 */
package com.bribevia.lmt_news.ui.account.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.activity.BaseAccountActivity
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.account.forget.ForgetActivity
import com.bribevia.lmt_news.ui.account.register.RegisterActivity
import com.bribevia.lmt_news.utils.SPUtils

/**
 * 登录
 */
class LoginActivity : BaseAccountActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Register and forget pass request codes that onActivityResult matches to refill the form.
        findViewById<Button>(R.id.mBtnLogin)?.setOnClickListener { login() }
        findViewById<TextView>(R.id.mTvRegister)?.setOnClickListener { RegisterActivity.start(this, REQUEST_REGISTER) }
        findViewById<TextView>(R.id.mTvForget)?.setOnClickListener { ForgetActivity.start(this, REQUEST_FORGET) }
    }

    private fun login() {
        // A missing view or whitespace-only input becomes "", so it fails the empty check and
        // shows the toast.
        val mobile = findViewById<EditText>(R.id.mEtMobile)?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入手机号码")
            return
        }

        // The mobile number is checked first, so only one toast shows even when both fields are
        // blank.
        val password = findViewById<EditText>(R.id.mEtPassword)?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码")
            return
        }

        // The dialog stays up until onRequestComplete dismisses it, whatever the outcome.
        showLoadDialog()
        getController().login(mobile, password)
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<LoginUserEntity>() {
                    override fun onRequestComplete(result: LoginUserEntity?) {
                        dismissLoadDialog()
                        // A failed login is already toasted by BaseResultObserver, and the form
                        // stays as typed.
                        if (result != null && result.isReqSuccess) {
                            // The stored user id is what isLogin() checks from now on.
                            SPUtils.setUserInfo(this@LoginActivity, result)
                            // The server's message is shown when it has one, and the fixed success
                            // text otherwise.
                            showToast(result.msg ?: "登录成功")
                            finish()
                        }
                    }
                })
    }

    /**
     * RegisterActivity and ForgetActivity both return the mobile and password under "mobile" and
     * "password"; they fill the form so the user only has to tap login.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one with no data, leaves whatever is already typed in the form.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_REGISTER, REQUEST_FORGET -> {
                findViewById<EditText>(R.id.mEtMobile)?.setText(data.getStringExtra("mobile") ?: "")
                findViewById<EditText>(R.id.mEtPassword)?.setText(data.getStringExtra("password") ?: "")
            }
        }
    }

    companion object {
        /**
         * Both codes lead to the same refill; keeping them distinct lets the two cases be told
         * apart.
         */
        private const val REQUEST_REGISTER = 1001
        private const val REQUEST_FORGET = 1002

        /**
         * The activity is started without a request code, so no result comes back; a null context
         * starts nothing.
         */
        fun start(context: Context?) {
            val intent = Intent(context, LoginActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
