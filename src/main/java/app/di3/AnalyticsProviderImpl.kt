/*
 * Forwards screen names to ShipBook.screen and registers identified users with ShipBook, passing
 * null for the four middle arguments and the info map last.
 */
package app.di3

import io.shipbook.shipbooksdk.ShipBook

class AnalyticsProviderImpl : AnalyticsTracker.AnalyticsProvider {
    override fun trackScreen(screen: String) {
        ShipBook.screen(screen)
    }

    override fun identifyUser(userId: String, additionalInfo: Map<String, String>) {
        ShipBook.registerUser(
            userId,
            null,
            null,
            null,
            null,
            additionalInfo
        )
    }
}
