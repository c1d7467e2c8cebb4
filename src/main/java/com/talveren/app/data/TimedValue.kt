package com.talveren.app.data

/**
 * A value with the time (epoch ms) it was fetched; the repositories' in-memory caches keep one per
 * entry and fetch again once it is older than [TIME_TO_LIVE_MS].
 */
class TimedValue<T>(val value: T, val timeMillis: Long) {

    /** The value while it is younger than the time to live at [now], else null. */
    fun valueIfNotExpired(now: Long): T? = if (now - timeMillis < TIME_TO_LIVE_MS) value else null

    /** The value as it stands at [now]: the same rule as [valueIfNotExpired]. */
    fun valueAt(now: Long): T? = valueIfNotExpired(now)

    companion object {
        const val TIME_TO_LIVE_MS = 5 * 60 * 1000L
    }
}
