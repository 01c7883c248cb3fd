package app.core

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/** The feature-flag service as the app's screens and models see it (FeatureFlagManager is it). */
interface FeatureFlagManager2 {
    /** What an updater may set on the flag context: boolean attributes. */
    interface FlagContextAttributes {
        fun putBoolean(key: String, value: Boolean)
    }

    fun setUpdateListener(updater: (FlagContextAttributes) -> Unit)

    fun createSyncObservable(): Observable<FeatureFlagManager>

    fun getFlagSubject(): PublishSubject<String>

    fun getFlagValue(featureFlagKey: String, defaultValue: Boolean): Boolean
}
