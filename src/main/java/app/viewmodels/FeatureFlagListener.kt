package app.viewmodels

import app.branding.DisposableBag2
import app.core.FeatureFlagManager2
import app.di3.isFlagEnabled
import app.lease.FeatureFlag

/**
 * A presenter that follows some feature flags: it reads them from [featureFlagManager] and hears
 * of their changes through a [FeatureFlagWatcher].
 */
interface FeatureFlagListener {

    val featureFlagManager: FeatureFlagManager2

    /** Called with the flag's value each time the flag service reports one of the watched flags. */
    fun onFeatureFlagChanged(flag: FeatureFlag, enabled: Boolean) {
    }

    fun isFlagEnabled(flag: FeatureFlag): Boolean = featureFlagManager.isFlagEnabled(flag)

    /**
     * Passes the flag service's changes of [flags] to [listener]; flags not watched are ignored.
     */
    class FeatureFlagWatcher(private val listener: FeatureFlagListener, vararg flags: FeatureFlag) {

        private val watched = flags.toSet()

        /** Listens until [bag] is cleared. */
        fun bind(bag: DisposableBag2) {
            bag.add(listener.featureFlagManager.getFlagSubject().subscribe { key ->
                val flag = FeatureFlag.fromKey(key)
                if (flag != null && flag in watched) {
                    listener.onFeatureFlagChanged(flag, listener.isFlagEnabled(flag))
                }
            })
        }
    }
}
