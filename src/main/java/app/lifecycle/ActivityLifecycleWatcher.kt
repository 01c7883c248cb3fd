package app.lifecycle

/** The listeners that the activity lifecycle drives in the UI-tracking code. */
object ActivityLifecycleWatcher {
    interface TrackingPauseListener {
        fun pauseTracking()
        fun resumeTracking()
    }

    interface ConfigChangeListener {
        fun onConfigChangeStarted()
        fun onConfigChangeCompleted()
    }
}
