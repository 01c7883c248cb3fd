/*
 * Derives a stream of auto-login flags from the stored login settings.
 */
package app.session2

import app.branding.OptionalValue
import app.display.isAutoLoginAllowed
import com.almedor.resident.data.LoginSettingsDTO
import io.reactivex.rxjava3.core.Observable

fun LoginSettingsStorage.observeLoginSettings(): Observable<Boolean> {
    return getSettingsSubject().map { it: OptionalValue<LoginSettingsDTO?> ->
        val value = it.value
        // When no settings are stored the result is false, so each emission maps to a value and
        // never to null.
        if (value != null) {
            value.isAutoLoginAllowed
        } else {
            false
        }
    }
}
