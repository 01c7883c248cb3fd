package app.di3

import app.lease.FeatureFlag

/**
 * The feature flags that Requirements gates app shortcuts on: an update of one of these makes the
 * shortcut manager publish its shortcuts again.
 */
object ShortcutFeatureFlags {
    fun getKeys(): List<String> = listOf(FeatureFlag.PAYMENTS_SERVICE_FLAG.key)
}
