/*
 * Provides the common base for the app's activities. It tracks whether the activity is visible,
 * stays registered with the default EventBus from onCreate to onDestroy, and reports resume and
 * stop to the analytics agent. Subclasses get resource and toast helpers, the shared API server
 * from the application controller, an Rx transformer bound to the lifecycle, and one lazily
 * created loading dialog. A token-timeout event can finish the activity, and when it is visible it
 * also logs out and opens the login screen.
 */
package com.bribevia.lmt_news.base.activity

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bribevia.lmt_news.Apps
import com.bribevia.lmt_news.dialog.LoadDialog
import com.bribevia.lmt_news.entity.TokenOutTimeEvent
import com.bribevia.lmt_news.net.ApiServer
import com.bribevia.lmt_news.ui.account.login.LoginActivity
import com.bribevia.lmt_news.utils.SPUtils
import com.bribevia.lmt_news.utils.ToastUtils
import com.bribevia.lmt_news.utils.ToolUtils
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : RxAppCompatActivity() {
    /**
     * Set true in onStart and onResume and false in onStop and onDestroy, so onTokenOutTime opens
     * the login screen only from a visible activity.
     */
    private var isShowActivity: Boolean = false
    private var mLoadDialog: LoadDialog? = null
    private var mContext: Context? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check prevents a second registration, which EventBus rejects with an exception;
        // registration works because onTokenOutTime is a @Subscribe method.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        isShowActivity = false
        mContext = this
    }

    override fun onStart() {
        super.onStart()
        isShowActivity = true
        mContext = this
    }

    override fun onResume() {
        super.onResume()
        isShowActivity = true
        mContext = this
        // Paired with MobclickAgent.onPause in onStop rather than in onPause.
        MobclickAgent.onResume(this)
    }

    override fun onStop() {
        super.onStop()
        isShowActivity = false
        MobclickAgent.onPause(this)
    }

    fun getColorRes(@ColorRes color: Int): Int {
        return ContextCompat.getColor(applicationContext, color)
    }

    fun getDrawableRes(@DrawableRes drawable: Int): Drawable? {
        return ContextCompat.getDrawable(applicationContext, drawable)
    }

    fun getRootView(): View {
        // Returns the root of the layout given to setContentView; before one is set, getChildAt(0)
        // returns null and the non-null return type makes this call fail.
        return (findViewById<View>(android.R.id.content) as ViewGroup).getChildAt(0)
    }

    fun showToast(@StringRes resId: Int) {
        showToast(getString(resId))
    }

    fun showToast(sequence: CharSequence?) {
        ToastUtils.makeText(sequence)
    }


    override fun onDestroy() {
        isShowActivity = false
        // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
        // window.
        dismissLoadDialog()
        mContext = null
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Suppress("SpellCheckingInspection")
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The keyboard is hidden only on ACTION_DOWN, and only when the focused view is a TextView
        // and the touch falls outside it; move and up events pass straight through.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val v = currentFocus
            if (v != null && isHideInput(v, ev)) {
                ToolUtils.hideKeyboard(applicationContext, v)
            }
        }
        // Any exception from normal dispatch is swallowed and the event is reported as not
        // handled.
        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            false
        }
    }

    // True when the touch lands outside the focused text view
    private fun isHideInput(v: View, ev: MotionEvent): Boolean {
        if (v is TextView) {
            // Example: a field at window position (40, 200) sized 300×60 spans x 40–340 and y
            // 200–260, so a touch at (100, 300) counts as outside; the strict comparisons also
            // treat a touch exactly on an edge as outside.
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(ev.x > left && ev.x < right && ev.y > top && ev.y < bottom)
        }
        return false
    }

    fun switchFragmentContent(fragment: Fragment, layoutId: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(layoutId, fragment)
        try {
            // Allowing state loss lets the swap run even after onSaveInstanceState, but the change
            // may then be lost on restore; any other failure is printed and the replace is
            // dropped.
            transaction.commitAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    fun setStatusBarView(view: View) {
        val layoutParams = view.getLayoutParams()
        // Only the height on the existing params is changed; a view with no layout params makes
        // this throw.
        layoutParams.height = ToolUtils.getStatusBarHeight(this)
    }

    fun getController(): ApiServer = Apps.getInstance().controller.apiServer

    fun <T> observableToMain(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            // Work and disposal run on the io scheduler and results arrive on the main thread;
            // bindToLifecycle disposes at the lifecycle event that matches where subscription
            // happened, such as onDestroy for a subscription made in onCreate.
            it.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
        }
    }

    fun showLoadDialog(msg: String, isCancelable: Boolean = true) {
        // One dialog per activity, built on first use and reused; the message and the
        // touch-outside flag are set again on every show.
        if (mLoadDialog == null) {
            mLoadDialog = LoadDialog(this) { onLoadDialogDismiss() }
        }
        mLoadDialog?.setMessage(msg)
        mLoadDialog?.setCancelableOnTouchOutside(isCancelable)
        mLoadDialog?.show()
    }

    fun showLoadDialog(isCancelable: Boolean = true) {
        showLoadDialog("", isCancelable)
    }

    fun dismissLoadDialog() {
        if (mLoadDialog != null) mLoadDialog!!.dismiss()
    }

    fun onLoadDialogDismiss() {

    }

    /**
     * Defaults to true, so a token timeout finishes this activity unless
     * changeOutTimeFinish(false) was called.
     */
    private var isOutTime = true

    fun changeOutTimeFinish(isFinish: Boolean) {
        isOutTime = isFinish
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTokenOutTime(event: TokenOutTimeEvent) {
        // The two checks are independent: a visible activity with isOutTime true both finishes and
        // opens the login screen.
        if (isOutTime)
            finish()
        if (isShowActivity) {
            Apps.getInstance().exitLogin()
            LoginActivity.start(this)
        }

    }

    @Suppress("VIRTUAL_MEMBER_HIDDEN") // android-all, the host's SDK, has a hidden Context.getUserId(): Int
    fun getUserId(): String = SPUtils.getUserId(this)
    /**
     * Any non-empty stored user id counts as logged in.
     */
    fun isLogin(): Boolean {
        return !TextUtils.isEmpty(getUserId())
    }
}
