package com.bribevia.lmt_news.utils

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import com.bribevia.lmt_news.Apps

object ToastUtils {

    private var mToast: Toast? = null

    /**
     * Null or empty text shows nothing. Calls off the main thread are posted to it, and a new toast
     * replaces the one still showing.
     */
    fun makeText(sequence: CharSequence?) {
        if (TextUtils.isEmpty(sequence)) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { makeText(sequence) }
            return
        }
        mToast?.cancel()
        mToast = Toast.makeText(Apps.getInstance(), sequence, Toast.LENGTH_SHORT)
        mToast?.show()
    }
}
