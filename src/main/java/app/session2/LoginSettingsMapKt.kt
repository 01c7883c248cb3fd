package app.session2

import app.branding.OptionalValue
import app.display.isAutoLoginAllowed
import com.almedor.resident.data.LoginSettingsDTO

fun LoginSettingsStorage.observeLoginSettings(): dd.h_2<Boolean> {
    // An empty settings value maps to false, so auto-login stays off until settings exist.
    return settingsSubject.F { it: OptionalValue<LoginSettingsDTO> ->
        val value = it.value
        if (value != null) {
            isAutoLoginAllowed(value)
        } else {
            false
        }
    }
}
