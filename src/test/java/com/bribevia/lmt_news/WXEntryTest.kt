/*
 * Checks that the callback activity is exported in the manifest, so other apps can open it, and
 * that it finishes as soon as it starts.
 */
package com.bribevia.lmt_news

import android.content.ComponentName
import com.bribevia.lmt_news.wxapi.WXEntryActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class WXEntryTest : MineBase() {

    @Test
    fun wechatCallbackIsExportedAndCloses() {
        assertTrue(app.packageManager.getActivityInfo(ComponentName(app, WXEntryActivity::class.java), 0).exported)
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().isFinishing)
    }
}
