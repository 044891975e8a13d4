/*
 * Provides the common base for the app's fragments. The layout from setLayoutId is inflated once
 * and kept, so a view recreated from the back stack reuses the same root. onFragmentCreated is the
 * subclass hook that runs after every onViewCreated. The other helpers match the activity base:
 * toasts, resources read through the application, the shared API server, an io-to-main Rx
 * transformer bound to the fragment lifecycle, and a lazily created loading dialog built on the
 * host activity.
 */
package com.bribevia.lmt_news.base.fragment

import android.content.Context
import android.os.Bundle
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bribevia.lmt_news.Apps
import com.bribevia.lmt_news.dialog.LoadDialog
import com.bribevia.lmt_news.net.ApiServer
import com.bribevia.lmt_news.utils.SPUtils
import com.bribevia.lmt_news.utils.ToastUtils
import com.bribevia.lmt_news.utils.ToolUtils
import com.trello.rxlifecycle2.components.support.RxFragment

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Fragment基类
 */

abstract class BaseFragment : RxFragment() {
    var mContext: Context? = null
    private var mRootView: View? = null
    private var mLoadDialog: LoadDialog? = null

    protected abstract fun setLayoutId(): Int

    protected abstract fun onFragmentCreated(view: View, savedInstanceState: Bundle?)

    fun getRootView() = mRootView

    /**
     * Throws when no view exists, that is before onCreateView returns or after onDestroyView.
     */
    fun requireView(): View = view!!


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container.
        if (mRootView == null) {
            mRootView = inflater.inflate(setLayoutId(), container, false)
        }
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mContext is null until the first onViewCreated and is cleared again in onDestroy.
        mContext = context
        onFragmentCreated(view, savedInstanceState)
    }


    fun showToast(@StringRes resId: Int) {
        showToast(getString(resId))
    }

    fun showToast(sequence: CharSequence?) {
        ToastUtils.makeText(sequence)
    }

    /**
     * The application context is used, so these resource helpers also work while the fragment is
     * detached.
     */
    fun getColorRes(@ColorRes color: Int) = ContextCompat.getColor(Apps.getInstance(), color)

    fun getDrawableRes(@DrawableRes drawable: Int) = ContextCompat.getDrawable(Apps.getInstance(), drawable)

    fun setStatusBarView(view: View) {
        val layoutParams = view.getLayoutParams()
        // context!! throws if the fragment is not attached.
        layoutParams.height = ToolUtils.getStatusBarHeight(context!!)
    }

    fun getController(): ApiServer = Apps.getInstance().controller.apiServer

    fun <T> observableToMain(): ObservableTransformer<T, T> {
        return ObservableTransformer {
            it.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
        }
    }

    fun showLoadDialog(msg: String, isCancelable: Boolean = true) {
        // Does nothing without a host activity; inside apply, onLoadDialogDismiss still resolves
        // to the fragment's method, because activity is typed as FragmentActivity.
        activity?.apply {
            if (mLoadDialog == null) {
                mLoadDialog = LoadDialog(this) { onLoadDialogDismiss() }
            }
            mLoadDialog?.setMessage(msg)
            mLoadDialog?.setCancelableOnTouchOutside(isCancelable)
            mLoadDialog?.show()
        }
    }

    fun showLoadDialog(isCancelable: Boolean = true) {
        // Shows the dialog with an empty message.
        showLoadDialog("", isCancelable)
    }

    fun dismissLoadDialog() {
        if (mLoadDialog != null) mLoadDialog!!.dismiss()
    }

    fun onLoadDialogDismiss() {

    }

    fun getUserId(): String = SPUtils.getUserId(context)

    fun isLogin(): Boolean = !TextUtils.isEmpty(getUserId())

    override fun onDestroy() {
        super.onDestroy()
        mContext = null
        // The dialog is dismissed only when the fragment is destroyed, not when its view is.
        dismissLoadDialog()
    }
}
