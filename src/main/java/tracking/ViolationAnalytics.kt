package tracking

import analytics.AnalyticsEvent2
import app.core.EventFactory

/**
 * Violations-list events (ViewViolationsFragment): which stage tab was picked and a sort change.
 * Each call gives a builder whose build() makes the event under the "violations" type.
 */
object ViolationAnalytics : EventFactory("violations") {
    class Builder internal constructor(private val name: String) {
        fun build(): AnalyticsEvent2 = createEvent(name)
    }

    fun unresolvedTabSelected() = Builder("Violations - Selected Unresolved Tab")

    fun resolvedTabSelected() = Builder("Violations - Selected Resolved Tab")

    fun sortChanged() = Builder("Violations - Changed Sort Order")
}
