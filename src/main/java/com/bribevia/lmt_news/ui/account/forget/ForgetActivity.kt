/*
 * Password-reset screen. The user requests an SMS code, enters it with a new password typed twice,
 * and on success the activity hands the phone number and password back to the caller that started
 * it for a result. A successful code request disables the get-code button and runs a minute-based
 * countdown on its label, which re-enables the button when it ends. onDestroy cancels that
 * countdown. Each input has a clear icon that shows only while the field has text. Both requests
 * show a loading dialog and deliver their result through BaseResultObserver after
 * observableToMain.
 */
package com.bribevia.lmt_news.ui.account.forget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.activity.BaseAccountActivity
import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.net.BaseResultObserver
import com.bribevia.lmt_news.ui.account.SmsCodeEntity
import kotlinx.android.synthetic.main.activity_forget.*

/**
 * 找回密码
 */
class ForgetActivity : BaseAccountActivity() {

    companion object {

        /**
         * Started for a result, so the caller gets the reset mobile and password in
         * onActivityResult. A null activity means nothing is launched.
         */
        fun start(activity: Activity?,requestCode:Int) {

            val intent = Intent(activity, ForgetActivity::class.java)
            activity?.startActivityForResult(intent,requestCode)
        }
    }

    // Holds the running countdown so onDestroy can cancel it. It is assigned only when the server
    // returns a positive time.
    private var mCountDownTimer:CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget)

        mTvGetVerify?.setOnClickListener {

            getSmsCode()
        }

        // Clearing the text fires the matching watcher below, which hides the clear icon again.
        mIvPhoneClear?.setOnClickListener { mEtPhone?.setText("") }
        mIvVerifyCodeClear?.setOnClickListener { mEtVerifyCode?.setText("") }
        mIvPasswordClear?.setOnClickListener { mEtPassword?.setText("") }
        mIvRePasswordClear?.setOnClickListener { mEtRePassword?.setText("") }

        mTvUpdatePassword?.setOnClickListener { updatePassword() }


        mEtPhone?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // For a null s, s?.length == 0 is false, so the icon is shown in that case too. It
                // is hidden only for an empty field.
                mIvPhoneClear?.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
            }
        })

        mEtVerifyCode?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                mIvVerifyCodeClear?.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
            }
        })

        mEtPassword?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                mIvPasswordClear?.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
            }
        })

        mEtRePassword?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                mIvRePasswordClear?.visibility = if (s?.length == 0) View.GONE else View.VISIBLE
            }
        })
    }

    /**
     * 获取短信验证码
     */
    private fun getSmsCode(){

        val mobile = mEtPhone?.text?.toString()?.trim()
        // The value is trimmed first, so input made only of spaces counts as empty here, just as
        // null does.
        if (TextUtils.isEmpty(mobile)){

            showToast("请输入手机号码")
            return
        }

        showLoadDialog()
        // The isEmpty check above has already ruled out null, so the fallback to an empty string
        // only satisfies the type.
        getController().getSmsCode(mobile ?: "", "2").compose(observableToMain())
            .subscribe(object : BaseResultObserver<SmsCodeEntity>() {
                override fun onRequestComplete(result: SmsCodeEntity?) {

                    // Only a successful response touches the button. On failure, only the loading
                    // dialog is dismissed.
                    if (result?.isReqSuccess == true){

                        showToast(result.msg)

                        // Disabled while the countdown runs; a time of 0 or less starts none.
                        mTvGetVerify?.isEnabled = result.time <= 0

                        startDownTimer(result.time)
                    }

                    dismissLoadDialog()
                }

            })
    }

    /**
     * 开始短信验证码倒计时
     * @param time 验证码超时时间（分钟）
     */
    private fun startDownTimer(time:Int){

        // Matches the isEnabled check in getSmsCode: a time of 0 or less leaves the button enabled
        // and creates no timer.
        if (time <= 0) return

        // time is in minutes. For example, 2 gives 2 * 60 * 1000 = 120000 ms, ticking every 1000
        // ms. The final 1000L makes the product a Long.
        mCountDownTimer = object : CountDownTimer(time * 60 * 1000L , 1000) {

            // Restores the button label and lets a new code be requested.
            override fun onFinish() {
                mTvGetVerify?.isEnabled = true
                mTvGetVerify?.text = "获取验证码"
            }

            override fun onTick(millisUntilFinished: Long) {

                // Integer division floors the value. For example, 95400 ms becomes 95 s, so minute
                // is 1 and second is 35, and the label reads "1:35". At 42000 ms, minute is 0 and
                // the label reads "42s". The %02d pads single digits, so 65 s reads "1:05".
                val remainsTime = (millisUntilFinished / 1000).toInt()
                val minute = remainsTime / 60
                val second = remainsTime - minute * 60

                val builder = StringBuilder()
                if (minute > 0){

                    builder.append(minute).append(":").append(String.format("%02d", second))
                }else{

                    builder.append(second).append("s")
                }
                mTvGetVerify?.text = builder.toString()
            }

        }

        mCountDownTimer?.start()
    }

    /**
     * 重置密码
     */
    private fun updatePassword(){

        // Fields are checked in order and the method stops at the first empty one, showing only
        // that message.
        val mobile = mEtPhone?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(mobile)){

            showToast("请输入手机号")
            return
        }

        val code = mEtVerifyCode?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(code)){

            showToast("请输入验证码")
            return
        }

        val password = mEtPassword?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(password)){

            showToast("请输入密码")
            return
        }

        val rePassword = mEtRePassword?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(rePassword)){

            showToast("请输入重复密码")
            return
        }

        // Both values are compared after trimming, so "abc " and "abc" match, and the trimmed
        // password is the one sent and returned.
        if (!TextUtils.equals(password,rePassword)){

            showToast("两次密码不一致")
            return
        }

        showLoadDialog()
        getController().forgetPassword(mobile,code,password).compose(observableToMain())
            .subscribe(object : BaseResultObserver<BaseEntity>(){
                override fun onRequestComplete(result: BaseEntity?) {

                    // The dialog is dismissed before the result is checked, so it closes whether
                    // or not the reset succeeded.
                    dismissLoadDialog()
                    if (result?.isReqSuccess == true){

                        showToast(result.msg)

                        // The caller receives RESULT_OK with the "mobile" and "password" extras.
                        // On failure no result is set and the screen stays open.
                        val intent = Intent()
                        intent.putExtra("mobile",mobile)
                        intent.putExtra("password",password)
                        setResult(Activity.RESULT_OK,intent)
                        finish()
                    }
                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so its callbacks no longer touch the views. The timer is null
        // if no code request ever succeeded.
        mCountDownTimer?.cancel()
    }
}
