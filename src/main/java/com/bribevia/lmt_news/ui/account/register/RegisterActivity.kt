/*
 * Runs a registration screen that collects a phone number, an SMS verification code, a password
 * and its repeat. It can request a code, and when the server reports a positive time it counts
 * down on the request button. It then submits the registration and hands the phone and password
 * back to the caller as the activity result. start launches the screen for a result, getSmsCode
 * feeds startDownTimer, and mCountDownTimer is shared between startDownTimer and onDestroy, which
 * cancels it.
 */
package com.bribevia.lmt_news.ui.account.register

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.activity.BaseAccountActivity
import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.account.SmsCodeEntity
import com.bribevia.lmt_news.utils.ToolUtils
import android.content.Intent

/**
 * 注册
 */

class RegisterActivity : BaseAccountActivity() {

    /**
     * Holds the last started countdown so that onDestroy can cancel it and its callbacks stop
     * updating the button after the screen is gone.
     */
    private var mCountDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        findViewById<TextView>(R.id.mTvGetVerify)?.setOnClickListener { getSmsCode() }
        findViewById<TextView>(R.id.mTvRegister)?.setOnClickListener { register() }

        // Each clear icon empties its field, and setText("") fires that field's watcher below,
        // which hides the icon again.
        findViewById<ImageView>(R.id.mIvPhoneClear)?.setOnClickListener { findViewById<EditText>(R.id.mEtPhone)?.setText("") }
        findViewById<ImageView>(R.id.mIvVerifyCodeClear)?.setOnClickListener { findViewById<EditText>(R.id.mEtVerifyCode)?.setText("") }
        findViewById<ImageView>(R.id.mIvPasswordClear)?.setOnClickListener { findViewById<EditText>(R.id.mEtPassword)?.setText("") }
        findViewById<ImageView>(R.id.mIvRePasswordClear)?.setOnClickListener { findViewById<EditText>(R.id.mEtRePassword)?.setText("") }

        // Each of the four watchers shows its field's clear icon only while the field has text; a
        // null s compares unequal to 0, so it would leave the icon visible.
        findViewById<EditText>(R.id.mEtPhone)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<ImageView>(R.id.mIvPhoneClear)?.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
            }

        })

        findViewById<EditText>(R.id.mEtVerifyCode)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<ImageView>(R.id.mIvVerifyCodeClear)?.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
            }

        })

        findViewById<EditText>(R.id.mEtPassword)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<ImageView>(R.id.mIvPasswordClear)?.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
            }

        })

        findViewById<EditText>(R.id.mEtRePassword)?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<ImageView>(R.id.mIvRePasswordClear)?.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
            }

        })
    }

    /**
     * Requests an SMS code for the trimmed phone number; only emptiness is checked, not the format
     * of the number.
     */
    private fun getSmsCode() {
        val phone = findViewById<EditText>(R.id.mEtPhone)?.text?.toString()?.trim()
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码")
            return
        }

        showLoadDialog()
        // TextUtils.isEmpty treats null as empty, so phone is non-null at this point and the
        // fallback only satisfies the type.
        getController().getSmsCode(phone
                        ?: "", "1")
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<SmsCodeEntity>() {
                    // dismissLoadDialog runs whether the result succeeded or not; on a null or
                    // unsuccessful result the button stays enabled and no countdown starts.
                    override fun onRequestComplete(result: SmsCodeEntity?) {
                        if (result != null && result.isReqSuccess) {
                            showToast(result.msg)
                            // The button stays disabled so that a second code can't be requested
                            // while the countdown runs (none runs for a time of 0 or less).
                            // onFinish enables it again.
                            findViewById<TextView>(R.id.mTvGetVerify)?.isEnabled = result.time <= 0
                            startDownTimer(result.time)
                        }
                        dismissLoadDialog()
                    }

                })
    }

    /**
     * The time is taken as minutes, so a time of 2 gives 2 * 60 * 1000 = 120000 ms, ticking once
     * per second.
     */
    private fun startDownTimer(time: Int) {
        if (time <= 0) {
            return
        }
        mCountDownTimer = object : CountDownTimer(time * 60 * 1000L, 1000L) {
            // Re-enables the button and restores its label once the full time has passed, so
            // another code can be requested.
            override fun onFinish() {
                findViewById<TextView>(R.id.mTvGetVerify)?.isEnabled = true
                findViewById<TextView>(R.id.mTvGetVerify)?.text = "获取验证码"
            }

            override fun onTick(millisUntilFinished: Long) {
                // For example, 95000 ms left gives 95 s, which shows as "1:35", and 65 s as "1:05".
                // Under a minute it shows seconds only, as in "42s".
                val remainsTime = (millisUntilFinished / 1000).toInt()
                val minute = remainsTime / 60
                // The remainder after whole minutes; 95 s gives minute 1 and second 35.
                val second = remainsTime - 60 * minute

                val timeStr = StringBuilder()
                if (minute > 0) {
                    timeStr.append(minute).append(":").append(String.format("%02d", second))
                } else {
                    timeStr.append(second).append("s")
                }
                findViewById<TextView>(R.id.mTvGetVerify)?.text = timeStr.toString()
            }

        }
        mCountDownTimer?.start()
    }

    /**
     * Checks phone, code, password, repeat and their match in that order; the first failure shows
     * a toast and stops, so the request is sent only when every check passes.
     */
    private fun register() {
        val phone = findViewById<EditText>(R.id.mEtPhone)?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码")
            return
        }

        val verifyCode = findViewById<EditText>(R.id.mEtVerifyCode)?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(verifyCode)) {
            showToast("请输入验证码")
            return
        }

        // Both passwords are trimmed before comparison, so leading or trailing spaces are dropped
        // and never sent.
        val password = findViewById<EditText>(R.id.mEtPassword)?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码")
            return
        }

        val rePassword = findViewById<EditText>(R.id.mEtRePassword)?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(rePassword)) {
            showToast("请输入重复密码")
            return
        }

        if (!TextUtils.equals(password, rePassword)) {
            showToast("两次密码不一致")
            return
        }

        showLoadDialog()
        // The phone number is passed as both the first and second arguments, followed by the
        // device IP address from ToolUtils.
        getController().register(phone, phone, password, verifyCode, ToolUtils.getIPAddress(this))
                .compose(observableToMain())
                .subscribe(object : BaseResultObserver<BaseEntity>() {
                    // The dialog is dismissed before the check; on failure the screen stays open
                    // with the inputs intact.
                    override fun onRequestComplete(result: BaseEntity?) {
                        dismissLoadDialog()
                        if (result != null && result.isReqSuccess) {
                            showToast(result.msg)
                            // The caller receives the mobile and password extras with RESULT_OK,
                            // then this screen closes.
                            val intent = Intent()
                            intent.putExtra("mobile", phone)
                            intent.putExtra("password", password)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                    }

                })
    }

    companion object {
        /**
         * With a null activity nothing is launched; requestCode is what the caller's
         * onActivityResult receives back.
         */
        fun start(activity: Activity?, requestCode: Int) {
            val intent = Intent(activity, RegisterActivity::class.java)
            activity?.startActivityForResult(intent, requestCode)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending onTick and onFinish calls; if no code was ever requested the
        // field is null and nothing happens.
        mCountDownTimer?.cancel()
    }
}
