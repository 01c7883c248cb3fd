/*
 * Names of per-install flags recording whether a badge was cleared; resetAll stores false under
 * each entry's name.
 */
package app.lease

import app.session2.InstallStorage

enum class BadgeType {
    HAS_CLEARED_BADGE_FOR_RENTERS_INSURANCE,
    HAS_CLEARED_BADGE_FOR_RENT_REPORTING;


    companion object {

        fun resetAll(installStorage: InstallStorage) {
            for (badge in entries) {
                installStorage.putBooleanForKey(false, badge.name)
            }
        }
    }
}
