/*
 * A full-width dialog for entering a nickname. Neither the back key nor an outside touch closes
 * it; only the cancel button or a confirmed, non-empty entry does. Cancel closes the dialog
 * without calling back. The clear icon only empties the field.
 */
package com.bribevia.lmt_news.dialog

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bribevia.lmt_news.R

class UpdateNickNameDialog(private val mActivity: Activity, private val onUpdateNickName: (nickName: String)-> Unit): Dialog
    (mActivity, R.style.CommonDialogStyle) {

    init {
        initView()
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
    }

    private fun initView() {
        val dialogView = mActivity.layoutInflater.inflate(R.layout.dialog_update_nick_name, null, false)
        setContentView(dialogView)
        dialogView.findViewById<TextView>(R.id.mTvCancel).setOnClickListener {
            dismiss()
        }
        dialogView.findViewById<ImageView>(R.id.mIvClear).setOnClickListener {
            dialogView.findViewById<EditText>(R.id.mEtNickName).setText("")
        }
        dialogView.findViewById<TextView>(R.id.mTvOk).setOnClickListener {
            val etInput = dialogView.findViewById<EditText>(R.id.mEtNickName)
            val nickName = etInput.text.toString()
            // An empty field leaves the dialog open and silent. Text of only spaces passes, since
            // this checks length alone.
            if (!TextUtils.isEmpty(nickName)) {
                // The dialog is dismissed before onUpdateNickName runs, so the callback finds it
                // already closed.
                dismiss()
                onUpdateNickName(nickName)
            }
        }
    }
}
