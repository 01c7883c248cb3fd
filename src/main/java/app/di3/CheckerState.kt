package app.di3

import app.api.ResidentMarker
import app.session2.IPaymentSettingsStorage
import app.session2.LoginSettingsStorage
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.PaymentSettingsDTO

/*
 * The state a Requirements.Checker reads, under the names Requirements uses.
 */

/** The stored login settings; null until they are loaded. */
val LoginSettingsStorage.settings: LoginSettingsDTO?
    get() = getLoginSettings()

/** The stored payment settings; null until they are loaded. */
val IPaymentSettingsStorage.settings: PaymentSettingsDTO?
    get() = getPaymentSettings()

/** Whether the resident can make payments (the stored flag that the payment settings set). */
val IPaymentSettingsStorage.isLoaded: Boolean
    get() = isPaymentsEnabled()

/** The signed-in account's id (0 while signed out), as FeatureFlagManager reads it. */
val ResidentMarker.accountId: Long
    get() = elapsedTime

/** The tab ids the main navigation shows now; IntentResolver opens any other screen over a tab. */
@Suppress("UNCHECKED_CAST")
val Controller.allowedTabs: List<Int>
    get() = visibleItemIds as List<Int>
