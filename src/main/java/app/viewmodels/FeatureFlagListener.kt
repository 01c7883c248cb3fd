package app.viewmodels

import app.branding.DisposableBag2
import app.core.FeatureFlagManager2
import app.lease.FeatureFlag

/**
 * A presenter that follows some feature flags: it reads them from [featureFlagManager] and hears
 * of their changes through a [FeatureFlagWatcher].
 */
interface FeatureFlagListener {

    val featureFlagManager: FeatureFlagManager2

    /** Called with the flag's value each time the flag service reports one of the watched flags. */
    fun onFeatureFlagChanged(flag: FeatureFlag, enabled: Boolean) = setFeatureFlag(flag, enabled)

    /** [onFeatureFlagChanged] under the name the dashboard's presenter overrides. */
    fun setFeatureFlag(flag: FeatureFlag, newValue: Boolean) {
    }

    /** The value a flag has until the service reported one (as app.di3.isFlagEnabled has it). */
    fun isFlagEnabledByDefault(flag: FeatureFlag): Boolean = flag == FeatureFlag.AUTH_SERVER_SERVICE_FLAG

    fun isFlagEnabled(flag: FeatureFlag): Boolean =
        featureFlagManager.getFlagValue(flag.key, isFlagEnabledByDefault(flag))

    /**
     * Passes the flag service's changes of [flags] to [listener]; flags not watched are ignored.
     */
    class FeatureFlagWatcher(private val listener: FeatureFlagListener, private val flags: Array<FeatureFlag>) {
        constructor(listener: FeatureFlagListener, flag: FeatureFlag) : this(listener, arrayOf(flag))

        /** Listens until [bag] is cleared. */
        fun bind(bag: DisposableBag2) {
            bag.add(listener.featureFlagManager.getFlagSubject().subscribe { key ->
                flags.firstOrNull { it.key == key }?.let { flag ->
                    listener.onFeatureFlagChanged(flag, listener.isFlagEnabled(flag))
                }
            })
        }

        fun watch(bag: DisposableBag2) = bind(bag)
    }
}
