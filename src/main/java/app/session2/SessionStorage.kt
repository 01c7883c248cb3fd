/*
 * Declares the session store as typed getter and setter pairs for the user, agreements, settings,
 * token response and flags. The object getters are nullable. A few values are read-only here
 * (locale and account branding), and two flags are non-null Booleans.
 */
package app.session2

import app.events.Event
import com.almedor.resident.data.AccountBrandingDTO
import com.almedor.resident.data.CommunicationSettingsDTO
import com.almedor.resident.data.CustomerBetaFeatureDTO
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.MaintenanceSettingsDTO
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.data.SiteSettingsV2DTO
import com.almedor.resident.data.TokenResponseDTO
import com.almedor.resident.data.UnitAgreementDTO
import com.almedor.resident.data.UserDTO
import com.almedor.resident.data.UserSubscriberDTO
import com.almedor.resident.data.UserUnitAgreementAddressDTO
import io.reactivex.rxjava3.core.Observable
import java.util.Locale

/**
 * The signed-in session's values, kept until [clear]; [observeChanges] reports the clearing.
 */
interface SessionStorage {
    /**
     * Carries Event values rather than the stored data, so a listener reads what it needs back
     * through the getters.
     */
    val observeChanges: Observable<Event>
    val locale: Locale

    fun getSessionContext(): UserSubscriberDTO?
    fun setSessionContext(value: UserSubscriberDTO)
    fun getLoginSettings(): LoginSettingsDTO?
    fun setLoginSettings(value: LoginSettingsDTO)
    fun getCustomerBetaFeatures(): List<CustomerBetaFeatureDTO>?
    fun setCustomerBetaFeatures(features: List<CustomerBetaFeatureDTO>)
    /**
     * Account branding has no setter in this interface, so callers of SessionStorage can only read
     * it.
     */
    fun getAccountBranding(): AccountBrandingDTO?
    fun getCurrentAgreement(): UserUnitAgreementAddressDTO?
    fun setCurrentAgreement(value: UserUnitAgreementAddressDTO)
    fun getCurrentUnitAgreement(): UnitAgreementDTO?
    fun setCurrentUnitAgreement(agreement: UnitAgreementDTO)
    fun getAuthServerTokenResponse(): TokenResponseDTO?
    fun setAuthServerTokenResponse(value: TokenResponseDTO)
    fun getSiteSettings(): SiteSettingsV2DTO?
    fun setSiteSettings(value: SiteSettingsV2DTO)
    fun getCommunicationSettings(): CommunicationSettingsDTO?
    fun setCommunicationSettings(value: CommunicationSettingsDTO)
    fun getMaintenanceSettings(): MaintenanceSettingsDTO?
    fun setMaintenanceSettings(value: MaintenanceSettingsDTO)
    /**
     * Unlike the object getters, getCanMakePayments and isHasFinishedFirstSurvey return a non-null
     * Boolean. An implementation must therefore supply a value even before anything has been set.
     */
    fun getCanMakePayments(): Boolean
    fun setCanMakePayments(value: Boolean)
    fun clear()
    fun isHasFinishedFirstSurvey(): Boolean
    fun setHasFinishedFirstSurvey(hasFinishedFirstSurvey: Boolean)
    fun getPaymentSettings(): PaymentSettingsDTO?
    fun setPaymentSettings(value: PaymentSettingsDTO)
    /**
     * Recent searches are a Set, so a repeated search is kept only once, and the type promises no
     * order.
     */
    fun getRecentDocumentSearches(): Set<String>?
    fun setRecentDocumentSearches(recentSearches: Set<String>)
    fun getCurrentUser(): UserDTO?
    fun setCurrentUser(value: UserDTO)
}
