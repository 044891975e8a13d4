/*
 * Checks GeneraLifeObser's static record of lifecycle states, kept by owner name. A state written
 * under a name reads back, counts as alive and is gone after removeLifes. A sweep of the codes 0
 * to 110 expects life only from STATE_CREATED to STATE_DESTORY_V, and from 100 plus STATE_ATTACH
 * to 100 plus STATE_STOP.
 */
package com.example.sdk2.utils

import com.example.sdk2.utils.GeneraLifeObser.STATE_RESUME
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LifecycleRecordTest {

    @Test
    fun recordsReadsAndRemovesAState() {
        GeneraLifeObser.changeLifeState("RecordActivity", STATE_RESUME)
        assertEquals(STATE_RESUME, GeneraLifeObser.getLifeState("RecordActivity"))
        assertTrue(GeneraLifeObser.isOwnerLife("RecordActivity"))
        GeneraLifeObser.getInstance().removeLifes("RecordActivity")
        assertNull(GeneraLifeObser.getLifeState("RecordActivity"))
        assertFalse(GeneraLifeObser.isOwnerLife("RecordActivity"))
    }

    @Test
    fun activityLivesFromCreatedToDestroyViewFragmentFromAttachToStop() {
        // One owner is reused; each call replaces its state.
        val live = (0..110).filter {
            GeneraLifeObser.changeLifeState("LiveOwner", it)
            GeneraLifeObser.isOwnerLife("LiveOwner")
        }
        assertEquals((GeneraLifeObser.STATE_CREATED..GeneraLifeObser.STATE_DESTORY_V)
                + (100 + GeneraLifeObser.STATE_ATTACH..100 + GeneraLifeObser.STATE_STOP), live)
    }
}
