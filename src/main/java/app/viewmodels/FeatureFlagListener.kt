package app.viewmodels

import app.branding.DisposableBag2
import app.core.FeatureFlagManager2
import app.lease.FeatureFlag

/**
 * A presenter that follows feature flags: it reads a flag's current value from the manager and is
 * told when one of the flags it watches changes.
 */
interface FeatureFlagListener {
    val featureFlagManager: FeatureFlagManager2

    fun onFlagChanged(flag: FeatureFlag, isEnabled: Boolean)

    /** The value a flag has until the service reported one. */
    fun isFlagEnabledByDefault(flag: FeatureFlag): Boolean = false

    fun isFlagEnabled(flag: FeatureFlag): Boolean =
        featureFlagManager.getFlagValue(flag.key, isFlagEnabledByDefault(flag))

    /**
     * Forwards the manager's flag changes (it emits flag keys) to [listener] for the watched
     * flags only, with each flag's current value.
     */
    class FeatureFlagWatcher(private val listener: FeatureFlagListener, private val flags: Array<FeatureFlag>) {
        constructor(listener: FeatureFlagListener, flag: FeatureFlag) : this(listener, arrayOf(flag))

        fun attach(bag: DisposableBag2) {
            bag.add(
                listener.featureFlagManager.getFlagSubject().subscribe { key ->
                    flags.firstOrNull { it.key == key }?.let { flag ->
                        listener.onFlagChanged(flag, listener.isFlagEnabled(flag))
                    }
                }
            )
        }
    }
}
