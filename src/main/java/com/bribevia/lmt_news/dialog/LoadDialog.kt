/*
 * A modal loading indicator: an image spins with a repeating linear rotation while the dialog
 * shows, with an optional text line. show() and dismiss() act only on a real state change, so a
 * second call to either does nothing and the rotation is never restarted. Any dismissal reaches
 * the constructor's callback through the dialog's dismiss listener.
 */
package com.bribevia.lmt_news.dialog

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.bribevia.lmt_news.R

class LoadDialog(activity: Activity, private val onDismissListener: () -> Unit) : Dialog
(activity, R.style.CommonDialogStyle) {

    private var mIvLoad: ImageView? = null
    private var mTvLoad: TextView? = null
    private var mAnimation : Animation? = null
    init {
        initView(activity)
    }

    private fun initView(activity: Activity) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_load, null, false)
        setContentView(view)
        mIvLoad = view.findViewById(R.id.mIvLoad)
        mTvLoad = view.findViewById(R.id.mTvLoad)
        // Loaded once and reused on every show(); the linear interpolator keeps the spin speed
        // even from one repeat to the next.
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.load_dialog_rotaterepeat)
        mAnimation?.interpolator = LinearInterpolator()
        // Cancel by back key or outside touch also ends in dismiss, so the caller hears of those
        // too.
        setOnDismissListener {
            onDismissListener.invoke()
        }
    }

    fun setCancelableOnTouchOutside(cancel: Boolean) {
        setCancelable(cancel)
        setCanceledOnTouchOutside(cancel)
    }

    fun setMessage(msg: String) {
        // An empty message hides the text view entirely (GONE), so it takes no space in the
        // layout.
        if (!TextUtils.isEmpty(msg)) {
            mTvLoad?.text = msg
            mTvLoad?.visibility = View.VISIBLE
        } else {
            mTvLoad?.visibility = View.GONE
        }
    }

    override fun show() {
        if (!isShowing) {
            super.show()
            mIvLoad?.startAnimation(mAnimation)
        }
    }

    override fun dismiss() {
        if (isShowing) {
            super.dismiss()
            mIvLoad?.clearAnimation()
        }
    }
}
