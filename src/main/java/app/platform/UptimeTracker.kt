/*
 * Times intervals per key through one shared instance: start stores SystemClock.uptimeMillis under
 * the key, and stop removes it and returns the elapsed milliseconds as a Duration.
 */
package app.platform

import android.os.SystemClock
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Calculates the time elapsed between calls.
 */
class UptimeTracker private constructor() : TimeTracker {
    private val timestamps = mutableMapOf<TimeTracker.Key, Long>()

    override fun start(key: TimeTracker.Key, force: Boolean) {
        // Without force, a pending start time is kept, so repeated starts count from the first.
        if (!force && timestamps.containsKey(key)) {
            return
        }

        val uptimeMillis = SystemClock.uptimeMillis()
        timestamps[key] = uptimeMillis
    }

    override fun stop(key: TimeTracker.Key): Duration? {
        // Removal pairs each start with one stop; stopping an unknown key returns null.
        val startTimestamp = timestamps.remove(key)
        return startTimestamp?.let {
            (SystemClock.uptimeMillis() - it).toDuration(DurationUnit.MILLISECONDS)
        }
    }

    companion object {
        private val INSTANCE = UptimeTracker()

        fun getInstance(): UptimeTracker {
            return INSTANCE
        }
    }
}
