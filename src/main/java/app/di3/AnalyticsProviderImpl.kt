package app.di3

import yd.h_2

class AnalyticsProviderImpl : AnalyticsTracker.AnalyticsProvider {
    override fun trackScreen(screen: String) {
        h_2.b(screen)
    }

    /**
     * Only the id and the property map are supplied; the four middle positions are passed as null.
     */
    override fun identifyUser(userId: String, additionalInfo: Map<String, String>) {
        h_2.a(
            userId,
            null,
            null,
            null,
            null,
            additionalInfo
        )
    }
}
