package analytics

/** One event the analytics backends record: its name and, where it has them, details. */
interface AnalyticsEvent {
    fun getName(): String

    fun getDetails(): String? = null
}
