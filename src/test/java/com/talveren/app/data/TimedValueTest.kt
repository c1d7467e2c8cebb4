/*
 * Checks TimedValue at the edge of its time to live: stored at 1000 ms, the value is returned at
 * 1000 + TIME_TO_LIVE_MS − 1, and null from 1000 + TIME_TO_LIVE_MS onward.
 */
package com.talveren.app.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TimedValueTest {

    @Test
    fun aCachedValueIsServedUntilItsTimeToLiveRunsOut() {
        val cached = TimedValue("course list", 1_000L)
        assertEquals("course list", cached.valueIfNotExpired(1_000L + TimedValue.TIME_TO_LIVE_MS - 1))
        assertNull(cached.valueIfNotExpired(1_000L + TimedValue.TIME_TO_LIVE_MS))
        assertNull(cached.valueAt(1_000L + TimedValue.TIME_TO_LIVE_MS + 1))
    }
}
