/*
 * Lists app toggles whose names act as storage keys; clearAll writes false under every toggle's
 * name in the given InstallStorage.
 */
package app.lease

import app.session2.InstallStorage

enum class FeatureToggle() {
    RENT_REPORTING,

    MASTERS_INSURANCE,

    RENTERS_INSURANCE,

    REFUND_SETTINGS,

    RENT_REPORTING_TRIAL,

    RENT_REPORTING_TRIAL_REMINDER;

    companion object {
        /** Stores false for every toggle in [installStorage]. */
        fun clearAll(installStorage: InstallStorage) {
            with (installStorage) {
                values().forEach {
                    // The constant's name, such as RENT_REPORTING, is the key, so renaming a
                    // constant changes which key gets cleared.
                    putBooleanForKey(false, it.name)
                }
            }
        }
    }
}
