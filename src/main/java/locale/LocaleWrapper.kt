package locale

import android.content.Context
import android.content.res.Configuration
import app.session2.SessionStorage

/**
 * Gives a screen the language the signed-in account prefers, whatever the device is set to.
 */
object LocaleWrapper {
    fun wrap(base: Context, localeSource: SessionStorage): Context {
        val configuration = Configuration(base.resources.configuration)
        configuration.setLocale(localeSource.locale)
        return base.createConfigurationContext(configuration)
    }
}
