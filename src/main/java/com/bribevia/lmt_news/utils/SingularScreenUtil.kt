/*
 * Works out the notch height in pixels by Android version. From Android 9 it reads the platform's
 * cutout inset; on Android 8 it tries four maker-specific checks in turn; before that it gives 0.
 * The maker checks go through reflection or feature flags, and the reflective ones turn any
 * exception into 0.
 */
package com.bribevia.lmt_news.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Build

/**
 * 异形屏（刘海屏）
 */
object SingularScreenUtil {

    /**
     * 刘海高度（px），0 when the screen has no notch. Android 9 and later read the display cutout,
     * which needs the window attached (call it from decorView.post). Android 8 asks the maker's
     * own interface (Huawei, Xiaomi, OPPO, vivo).
     */
    fun getNotchHeight(activity: Activity): Int {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // A null at any step, such as insets not yet available before the window is attached,
            // gives 0.
            return activity.window?.decorView?.rootWindowInsets?.displayCutout?.safeInsetTop ?: 0
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The first positive answer wins, and the last check's result is used as it is.
            return getHuaweiNotchHeight(activity).takeIf { it > 0 }
                    ?: getXiaomiNotchHeight(activity).takeIf { it > 0 }
                    ?: getOppoNotchHeight(activity).takeIf { it > 0 }
                    ?: getVivoNotchHeight(activity)
        }
        return 0
    }

    private fun getHuaweiNotchHeight(activity: Activity): Int {
        return try {
            val util = activity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            // Both methods are static, hence the null receiver; element 1 of the returned size
            // array is taken as the height.
            if (util.getMethod("hasNotchInScreen").invoke(null) as Boolean) {
                (util.getMethod("getNotchSize").invoke(null) as IntArray)[1]
            } else 0
        } catch (e: Exception) {
            0
        }
    }

    @SuppressLint("PrivateApi")
    private fun getXiaomiNotchHeight(activity: Activity): Int {
        return try {
            val properties = activity.classLoader.loadClass("android.os.SystemProperties")
            // The hidden SystemProperties.getInt is reached through reflection and defaults to 0
            // when the property is unset.
            val notch = properties.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                    .invoke(null, "ro.miui.notch", 0) as Int
            if (notch == 1) getAndroidDimension(activity, "notch_height") else 0
        } catch (e: Exception) {
            0
        }
    }

    private fun getOppoNotchHeight(activity: Activity): Int {
        // OPPO's notch is as high as the status bar.
        return if (activity.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            ToolUtils.getStatusBarHeight(activity)
        } else 0
    }

    @SuppressLint("PrivateApi")
    private fun getVivoNotchHeight(activity: Activity): Int {
        return try {
            val feature = activity.classLoader.loadClass("android.util.FtFeature")
            // When the feature is supported the height is 27 dp, for example 81 px at density 3
            // (27 × 3 + 0.5 = 81.5, truncated).
            val hasNotch = feature.getMethod("isFeatureSupport", Int::class.javaPrimitiveType)
                    .invoke(null, 0x00000020) as Boolean
            // vivo's notch is 27dp high.
            if (hasNotch) DpUtils.dip2px(activity, 27f) else 0
        } catch (e: Exception) {
            0
        }
    }

    private fun getAndroidDimension(activity: Activity, name: String): Int {
        // getIdentifier returns 0 when the system has no such dimension, which gives 0 here.
        val resourceId = activity.resources.getIdentifier(name, "dimen", "android")
        return if (resourceId > 0) activity.resources.getDimensionPixelSize(resourceId) else 0
    }
}
