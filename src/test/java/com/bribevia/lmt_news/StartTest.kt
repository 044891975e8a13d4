/*
 * Checks that the splash screen opens the main screen after its delay and then finishes.
 */
package com.bribevia.lmt_news

import android.os.Looper
import com.bribevia.lmt_news.ui.main.MainActivity
import com.bribevia.lmt_news.ui.start.StartActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StartTest : AppTest() {

    @Test
    fun splashOpensMainAfterTwoSeconds() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // At 1900 ms nothing has started, and 200 ms more (2100 ms) is enough, so the delay lies
        // between those bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(start).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component?.className)
        assertEquals(true, start.isFinishing)
    }
}
