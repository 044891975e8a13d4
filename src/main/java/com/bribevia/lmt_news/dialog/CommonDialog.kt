package com.bribevia.lmt_news.dialog

import android.app.Activity
import android.app.Dialog
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.bribevia.lmt_news.R

/**
 * 通用对话框
 */
class CommonDialog(private val mActivity: Activity) : Dialog(mActivity, R.style.CommonDialogStyle) {
    /**
     * Assigned in initView(), which init runs first. Every setter below reads it, so nothing may
     * touch it before initView().
     */
    private lateinit var mDialogView: View
    init {
        initView()
        // Defaults to not cancelable by the back key or an outside touch. Callers opt in with
        // setCancelOutside(true).
        setCancelOutside(false)
        // Reassigning window.attributes after setContentView applies the new size: full screen
        // width, height sized to the content.
        val layoutParams: WindowManager.LayoutParams? = window?.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window?.attributes = layoutParams
    }

    private fun initView() {
        mDialogView = mActivity.layoutInflater.inflate(R.layout.dialog_common, null, false)
        setContentView(mDialogView)
    }

    /**
     * 设置点击外部或返回键是否可取消对话框
     * @param cancel Boolean
     */
    fun setCancelOutside(cancel: Boolean) {
        setCanceledOnTouchOutside(cancel)
        setCancelable(cancel)
    }

    /**
     * 设置对话框的提示语
     * @param msg CharSequence
     * @param color Int
     * @return CommonDialog
     */
    fun setDialogMessage(msg: CharSequence, @ColorRes color: Int = R.color.colorBlack): CommonDialog {
        mDialogView.findViewById<TextView>(R.id.mTvMsg).text = msg
        mDialogView.findViewById<TextView>(R.id.mTvMsg).setTextColor(getColorRes(color))
        return this
    }

    /**
     * 设置对话框提示语的颜色
     * @param color Int
     * @return CommonDialog
     */
    fun setDialogMessage(@ColorRes color: Int): CommonDialog {
        mDialogView.findViewById<TextView>(R.id.mTvMsg).setTextColor(getColorRes(color))
        return this
    }

    /**
     * 左边按钮内容
     * @param text CharSequence
     * @param color Int
     * @return CommonDialog
     */
    fun setLeftBtnText(text: CharSequence, @ColorRes color: Int = R.color.colorGrayText1): CommonDialog {
        mDialogView.findViewById<TextView>(R.id.mTvLeftBtn).text = text
        mDialogView.findViewById<TextView>(R.id.mTvLeftBtn).setTextColor(getColorRes(color))
        return this
    }

    /**
     * 左边按钮事件
     * @param clickListener Function1<CommonDialog, Unit>
     * @return CommonDialog
     */
    fun setLeftBtnClickListener(clickListener: (CommonDialog) -> Unit): CommonDialog {
        mDialogView.findViewById<TextView>(R.id.mTvLeftBtn).setOnClickListener {
            // The lambda gets this dialog as its argument, so it can call dismiss() on it. A
            // click never dismisses the dialog by itself.
            clickListener.invoke(this@CommonDialog)
        }
        return this
    }

    /**
     * 右边按钮内容
     * @param text CharSequence
     * @param color Int
     * @return CommonDialog
     */
    fun setRightBtnText(text: CharSequence, @ColorRes color: Int = R.color.colorGrayText1): CommonDialog {
        mDialogView.findViewById<TextView>(R.id.mTvRightBtn).text = text
        mDialogView.findViewById<TextView>(R.id.mTvRightBtn).setTextColor(getColorRes(color))
        // Setting the right text is what makes the right button and its mViewLine divider visible.
        // Nothing here hides them again.
        mDialogView.findViewById<TextView>(R.id.mTvRightBtn).visibility = View.VISIBLE
        mDialogView.findViewById<View>(R.id.mViewLine).visibility = View.VISIBLE
        return this
    }

    /**
     * 右边按钮事件
     * @param clickListener Function1<CommonDialog, Unit>
     * @return CommonDialog
     */
    fun setRightBtnClickListener(clickListener: (CommonDialog) -> Unit): CommonDialog {
        mDialogView.findViewById<TextView>(R.id.mTvRightBtn).setOnClickListener {
            clickListener.invoke(this@CommonDialog)
        }
        return this
    }

    private fun getColorRes(@ColorRes color: Int): Int {
        // color is a @ColorRes id, not an ARGB value. It is resolved through the application
        // context.
        return ContextCompat.getColor(mActivity.applicationContext, color)
    }

    /**
     * 显示对话框
     */
    fun showDialog() {
        // Calling this more than once while the dialog is open does nothing.
        if (!isShowing) {
            show()
        }
    }
}
