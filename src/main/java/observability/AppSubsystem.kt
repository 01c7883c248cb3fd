package observability

import android.app.Application
import io.shipbook.shipbooksdk.ShipBook

/**
 * The app's remote log service. The log lines the app writes go to Shipbook's Log (through
 * app.di3.SentryLogAdapter), which sends them only once ShipBook has been started with the
 * application; App starts it once, at startup.
 */
object AppSubsystem {
    private const val SHIPBOOK_APP_ID = "YOUR_SHIPBOOK_APP_ID"
    private const val SHIPBOOK_APP_KEY = "YOUR_SHIPBOOK_APP_KEY"

    fun initialize(application: Application) {
        ShipBook.start(application, SHIPBOOK_APP_ID, SHIPBOOK_APP_KEY)
    }
}
