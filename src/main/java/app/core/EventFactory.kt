package app.core

import analytics.AnalyticsEvent2

// Factory that creates analytics events carrying this factory's type name
abstract class EventFactory(private val type: String) : TokenProvider {
    /**
     * Subclasses supply token, and every event created is tagged with it.
     */
    abstract class TypedEventFactory : TokenProvider {
        open fun createEvent(name: String): AnalyticsEvent2 {
            return AnalyticsEvent2(token, name)
        }
    }

    fun createEvent(name: String): AnalyticsEvent2 {
        return AnalyticsEvent2(token, name)
    }

    /**
     * The token is the type passed to the constructor.
     */
    override fun getToken(): String = type
}
