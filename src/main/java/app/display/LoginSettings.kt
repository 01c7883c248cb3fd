/*
 * Extension members turn a login-settings object into contact-card text and login gating flags.
 * Each text getter returns its contact field, or a string loaded through the supplied loader when
 * that field is null or blank. The login flags combine terms acceptance with data-use consent.
 * preferredLocale parses the regional culture and falls back to the device default.
 */
package app.display

import app.branding.LocaleParser
import app.resources2.ResourceIds
import com.almedor.resident.data.LoginSettingsDTO
import java.util.Locale

internal fun LoginSettingsDTO.getPrimaryText(
    loadString: (Int) -> String
): String = contactInfoCardCompanyName?.takeUnless { it.isBlank() }
    ?: loadString(ResourceIds.empty_string)

internal fun LoginSettingsDTO.getSecondaryText(
    loadString: (Int) -> String
): String = contactInfoCardEmail?.takeUnless { it.isBlank() }
    ?: loadString(ResourceIds.empty_string)

internal fun LoginSettingsDTO.getTertiaryText(
    loadString: (Int) -> String
): String = contactInfoCardPhone?.takeUnless { it.isBlank() }
    ?: loadString(ResourceIds.empty_string)

/**
 * Requires the card to be enabled as well, so this can be false while getTertiaryText still
 * returns the phone.
 */
internal fun LoginSettingsDTO.hasPhoneNumber(): Boolean =
    this.isContactInfoCardEnabled &&
        this.contactInfoCardPhone != null &&
        !this.contactInfoCardPhone.isBlank()

internal val LoginSettingsDTO.isEnabledFlag: Boolean
    get() = isContactInfoCardEnabled

internal val LoginSettingsDTO.isAutoLoginAllowed: Boolean
    get() = hasAcceptedTerms && isLoginAllowed

/**
 * A recorded consent answer of either value, even false, allows login; otherwise consent must not
 * be required.
 */
internal val LoginSettingsDTO.isLoginAllowed: Boolean
    get() = hasGivenDataUseConsent != null || !requiresDataUseConsent

/**
 * Unlike isLoginAllowed, consent must be exactly true, so a recorded false hides the option when
 * consent is required.
 */
internal val LoginSettingsDTO.isLoginOptionVisible: Boolean
    get() = hasGivenDataUseConsent == true || !requiresDataUseConsent

internal val LoginSettingsDTO.preferredLocale: Locale
    get() {
        return if (this.regionalSettings == null) {
            Locale.getDefault()
        } else {
            LocaleParser().parseLocale(this.regionalSettings.culture) ?: Locale.getDefault()
        }
    }
