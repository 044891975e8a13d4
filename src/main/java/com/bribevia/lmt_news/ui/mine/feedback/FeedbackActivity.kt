/*
 * Lets the user type feedback, shows a running character count and sends the trimmed text to the
 * server together with the current user id. Input that is empty or only whitespace is stopped with
 * a toast before any request is made. On a successful reply the server's message is shown in a
 * dialog, and the screen closes only when the user confirms it.
 */
package com.bribevia.lmt_news.ui.mine.feedback

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.bribevia.lmt_news.R
import com.bribevia.lmt_news.base.activity.BaseActionBarActivity
import com.bribevia.lmt_news.dialog.CommonDialog
import com.bribevia.lmt_news.entity.BaseEntity
import com.bribevia.lmt_news.net.BaseResultObserver
import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        createActionBar().setTitleContent("意见反馈")
                .setLeftBack()

        mEtContent?.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The count is the raw length of the current text, so 15 typed characters
                // including spaces show "15/200字"; the 200 is only displayed here and nothing in
                // this method limits the input.
                mTvWordCount?.text = "${s?.length ?: 0}/200字"
            }
        })

        mTvSubmit?.setOnClickListener {
            submit()
        }
    }

    private fun submit() {
        // Trimming makes a whitespace-only entry count as empty, so it is rejected instead of
        // sent.
        val content: String = mEtContent?.text?.toString()?.trim() ?: ""
        if (TextUtils.isEmpty(content)) {
            showToast("请输入问题反馈")
        } else {
            showLoadDialog()
            getController().submitFeedback(getUserId(), content).compose(observableToMain()).subscribe(object : BaseResultObserver<BaseEntity>() {
                override fun onRequestComplete(result: BaseEntity?) {
                    // The loading dialog is dismissed before the result is checked, so it closes
                    // on failure too; a failed result shows nothing more here and the user stays
                    // on the screen.
                    dismissLoadDialog()
                    if (result?.isReqSuccess == true) {
                        CommonDialog(this@FeedbackActivity)
                                .setDialogMessage(result.msg ?: "")
                                .setLeftBtnText("确定")
                                .setLeftBtnClickListener {
                                    it.dismiss()
                                    // The activity finishes only after the user taps the confirm
                                    // button, not when the request succeeds.
                                    finish()
                                }.showDialog()
                    }
                }
            })
        }
    }

    companion object {
        /**
         * A null context makes the safe call skip startActivity, so nothing is launched.
         */
        fun start(context: Context?) {
            val intent = Intent(context, FeedbackActivity::class.java)
            context?.startActivity(intent)
        }
    }
}
