/*
 * Creates every biometrics analytics event once, under the "biometrics" category, when the object
 * is first used. It hands them out through read-only getters, so callers always get the same
 * instances. The five interval events are private and are reached only by mapping a lock interval
 * to its event.
 */
package app.analytics2

import analytics.AnalyticsEvent2
import app.core.EventFactory
import app.biometrics.BiometricsLockInterval

object BiometricsAnalytics : EventFactory("biometrics") {
    private val ctaEnabled = createEvent("Biometrics CTA Enabled")
    private val ctaSkipped = createEvent("Biometrics CTA Skipped")
    private val enabled = createEvent("Biometrics Enabled")
    private val disabled = createEvent("Biometrics Disabled")

    private val customizedNow = createEvent("Interval Customized Now")
    private val customized5min = createEvent("Interval Customized 5min")
    private val customized15min = createEvent("Interval Customized 15min")
    private val customized1hr = createEvent("Interval Customized 1hr")
    private val customized4hr = createEvent("Interval Customized 4hr")

    val BIOMETRICS_CTA_ENABLED: AnalyticsEvent2 get() = ctaEnabled
    val BIOMETRICS_CTA_SKIPPED: AnalyticsEvent2 get() = ctaSkipped
    val BIOMETRICS_ENABLED: AnalyticsEvent2 get() = enabled
    val BIOMETRICS_DISABLED: AnalyticsEvent2 get() = disabled

    /**
     * The when has no else branch, so a new BiometricsLockInterval value will not compile until it
     * gets an event here; for example, FIFTEEN_MINUTES returns the 15min event.
     */
    fun LOCK_INTERVAL_CHANGE_MAP(interval: BiometricsLockInterval): AnalyticsEvent2 =
        when (interval) {
            BiometricsLockInterval.IMMEDIATELY -> customizedNow
            BiometricsLockInterval.FIVE_MINUTES -> customized5min
            BiometricsLockInterval.FIFTEEN_MINUTES -> customized15min
            BiometricsLockInterval.ONE_HOUR -> customized1hr
            BiometricsLockInterval.FOUR_HOURS -> customized4hr
        }
}
