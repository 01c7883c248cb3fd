/*
 * Persists session data in SharedPreferences under one key per StorageKey: objects are serialized
 * to JSON with Moshi and encrypted through Encryptor, while booleans are stored in plain form.
 * Reads go through an in-memory cache that is filled on the first successful decode and on every
 * write, so preferences are consulted only on a miss. Branding, the current user and login
 * settings are kept in step, because writing one copies it into the others where they are stored.
 * clear empties both the cache and the preferences and then emits an Event on the UI scheduler,
 * and the settings stores use that event to publish empty values.
 */
package app.session2

import android.content.SharedPreferences
import app.display.preferredLocale
import app.events.Event
import app.security.storage.Encryptor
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
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Locale

internal class SharedPreferencesSessionStorage(
    private val mSharedPreferences: SharedPreferences,
    private val mStorageEncryption: Encryptor,
    uiScheduler: Scheduler,
    jsonConverter: Moshi
) : SessionStorage {

    /**
     * Each id is the preference key used on disk, so changing an id leaves values stored under the
     * old key unreadable.
     */
    enum class StorageKey(val id: String) {
        SUBSCRIBER("subscriber"),
        AUTH_SERVER_TOKEN_RESPONSE("authServerTokenResponse"),
        BRANDING("branding"),
        CURRENT_AGREEMENT("currentAgreement"),
        SITE_SETTINGS("siteSettings"),
        LOGIN_SETTINGS("loginSettings"),
        COMMUNICATION_SETTINGS("communicationSettings"),
        MAINTENANCE_SETTINGS("maintenanceSettings"),
        CAN_MAKE_PAYMENTS("canMakePayments"),
        PAYMENT_SETTINGS("paymentSettings"),
        CURRENT_USER("currentUser"),
        RECENT_DOCUMENT_SEARCHES("recentDocumentSearches"),
        CURRENT_UNIT_AGREEMENT("currentUnitAgreement"),
        HAS_FINISHED_FIRST_SURVEY("hasFinishedFirstSurvey"),
        CUSTOMER_BETA_FEATURES("customerBetaFeatures")
    }

    /**
     * Shared by every getter and setter; entries live until clear, even after preferences are
     * wiped through the encryption callback.
     */
    private val cache = mutableMapOf<StorageKey, Any?>()

    private val subscriberAdapter: JsonAdapter<UserSubscriberDTO> =
        jsonConverter.adapter(UserSubscriberDTO::class.java)
    private val tokenResponseAdapter: JsonAdapter<TokenResponseDTO> =
        jsonConverter.adapter(TokenResponseDTO::class.java)
    private val accountBrandingAdapter: JsonAdapter<AccountBrandingDTO> =
        jsonConverter.adapter(AccountBrandingDTO::class.java)
    private val userUnitAgreementAddressAdapter: JsonAdapter<UserUnitAgreementAddressDTO> =
        jsonConverter.adapter(UserUnitAgreementAddressDTO::class.java)
    private val siteSettingsAdapter: JsonAdapter<SiteSettingsV2DTO> =
        jsonConverter.adapter(SiteSettingsV2DTO::class.java)
    private val loginSettingsAdapter: JsonAdapter<LoginSettingsDTO> =
        jsonConverter.adapter(LoginSettingsDTO::class.java)
    private val communicationSettingsAdapter: JsonAdapter<CommunicationSettingsDTO> =
        jsonConverter.adapter(CommunicationSettingsDTO::class.java)
    private val maintenanceSettingsAdapter: JsonAdapter<MaintenanceSettingsDTO> =
        jsonConverter.adapter(MaintenanceSettingsDTO::class.java)
    private val paymentSettingsAdapter: JsonAdapter<PaymentSettingsDTO> =
        jsonConverter.adapter(PaymentSettingsDTO::class.java)
    private val userAdapter: JsonAdapter<UserDTO> =
        jsonConverter.adapter(UserDTO::class.java)
    private val stringSetAdapter: JsonAdapter<Set<String>> =
        jsonConverter.adapter(Types.newParameterizedType(Set::class.java, String::class.java))
    private val unitAgreementAdapter: JsonAdapter<UnitAgreementDTO> =
        jsonConverter.adapter(UnitAgreementDTO::class.java)
    private val customerBetaFeaturesAdapter: JsonAdapter<List<CustomerBetaFeatureDTO>> =
        jsonConverter.adapter(Types.newParameterizedType(List::class.java, CustomerBetaFeatureDTO::class.java))

    private val subject = PublishSubject.create<Event>()
    /**
     * A hot subject: only events emitted after subscribing are seen, and they are delivered on
     * uiScheduler rather than on the caller's thread.
     */
    override val observeChanges: Observable<Event> = subject.observeOn(uiScheduler)

    init {
        // Persisted values are dropped whenever the encryption reports a change
        mStorageEncryption.callbacks = object : Encryptor.EncryptorCallbacks {
            override fun onEncryptionChanged() {
                clearPreferences()
            }
        }
    }

    /**
     * Removes only the keys listed in StorageKey, leaving other entries in the same preferences
     * file alone; unlike clear, it neither empties the cache nor emits a change event.
     */
    private fun clearPreferences() {
        val editor = mSharedPreferences.edit()
        StorageKey.entries.forEach { editor.remove(it.id) }
        editor.apply()
    }

    /**
     * Tries the cache first, then reads the encrypted string, decrypts it and parses the JSON. A
     * missing key or a failed decrypt yields null and caches nothing. Malformed JSON makes the
     * Moshi adapter throw out of this method.
     */
    private fun <T : Any> readCachedValue(key: StorageKey, adapter: JsonAdapter<T>): T? {
        @Suppress("UNCHECKED_CAST")
        cache[key]?.let { return it as T }
        val encoded = mSharedPreferences.getString(key.id, null) ?: return null
        val decoded = mStorageEncryption.decrypt(encoded) ?: return null
        val value = adapter.fromJson(decoded)
        if (value != null) {
            cache[key] = value
        }
        return value
    }

    /**
     * Missing booleans default to false, and that default is cached as well, so later reads skip
     * preferences.
     */
    private fun readBoolean(key: StorageKey): Boolean {
        cache[key]?.let { return it == true }
        val result = mSharedPreferences.getBoolean(key.id, false)
        cache[key] = result
        return result
    }

    /**
     * The cache is updated first, so the next read sees the new value at once even though apply()
     * writes to disk asynchronously. A null value or a failed encryption changes only the cache,
     * and preferences keep what was stored before.
     */
    private fun <T> writeValue(key: StorageKey, adapter: JsonAdapter<T>, value: T?) {
        cache[key] = value
        val serialized = value?.let { adapter.toJson(it) }
        if (serialized != null) {
            val encoded = mStorageEncryption.encrypt(serialized)
            if (encoded != null) {
                mSharedPreferences.edit().putString(key.id, encoded).apply()
            }
        }
    }

    private fun writeBoolean(key: StorageKey, value: Boolean) {
        cache[key] = value
        mSharedPreferences.edit().putBoolean(key.id, value).apply()
    }

    // The branding is stored under its own key and merged back in on read
    override fun getSessionContext(): UserSubscriberDTO? {
        val value = readCachedValue(StorageKey.SUBSCRIBER, subscriberAdapter)
        return value?.copy(accountBranding = getAccountBranding())
    }

    override fun setSessionContext(value: UserSubscriberDTO) {
        // The subscriber is stored without branding, and setAccountBranding then stores the
        // branding and also updates the copy inside the login settings.
        writeValue(StorageKey.SUBSCRIBER, subscriberAdapter, value.copy(accountBranding = null))
        setAccountBranding(value.accountBranding)
    }

    override fun getLoginSettings(): LoginSettingsDTO? =
        readCachedValue(StorageKey.LOGIN_SETTINGS, loginSettingsAdapter)

    /**
     * Branding and current user embedded in the settings are also written under their own keys; a
     * null one leaves the earlier value of that key untouched.
     */
    override fun setLoginSettings(value: LoginSettingsDTO) {
        writeValue(StorageKey.LOGIN_SETTINGS, loginSettingsAdapter, value)
        value.accountBranding?.let {
            writeValue(StorageKey.BRANDING, accountBrandingAdapter, it)
        }
        value.currentUser?.let {
            writeValue(StorageKey.CURRENT_USER, userAdapter, it)
        }
    }

    override fun getCustomerBetaFeatures(): List<CustomerBetaFeatureDTO>? =
        readCachedValue(StorageKey.CUSTOMER_BETA_FEATURES, customerBetaFeaturesAdapter)

    override fun setCustomerBetaFeatures(features: List<CustomerBetaFeatureDTO>) {
        writeValue(StorageKey.CUSTOMER_BETA_FEATURES, customerBetaFeaturesAdapter, features)
    }

    override fun getAccountBranding(): AccountBrandingDTO? =
        readCachedValue(StorageKey.BRANDING, accountBrandingAdapter)

    /**
     * Keeps the branding inside the stored login settings in step; when no login settings are
     * stored, only the BRANDING key is written.
     */
    fun setAccountBranding(accountBranding: AccountBrandingDTO?) {
        writeValue(StorageKey.BRANDING, accountBrandingAdapter, accountBranding)
        val copy = getLoginSettings()?.copy(accountBranding = accountBranding)
        if (copy != null) {
            writeValue(StorageKey.LOGIN_SETTINGS, loginSettingsAdapter, copy)
        }
    }

    override fun getCurrentAgreement(): UserUnitAgreementAddressDTO? =
        readCachedValue(StorageKey.CURRENT_AGREEMENT, userUnitAgreementAddressAdapter)

    override fun setCurrentAgreement(value: UserUnitAgreementAddressDTO) {
        writeValue(StorageKey.CURRENT_AGREEMENT, userUnitAgreementAddressAdapter, value)
    }

    override fun getCurrentUnitAgreement(): UnitAgreementDTO? =
        readCachedValue(StorageKey.CURRENT_UNIT_AGREEMENT, unitAgreementAdapter)

    override fun setCurrentUnitAgreement(agreement: UnitAgreementDTO) {
        writeValue(StorageKey.CURRENT_UNIT_AGREEMENT, unitAgreementAdapter, agreement)
    }

    override fun getAuthServerTokenResponse(): TokenResponseDTO? =
        readCachedValue(StorageKey.AUTH_SERVER_TOKEN_RESPONSE, tokenResponseAdapter)

    override fun setAuthServerTokenResponse(value: TokenResponseDTO) {
        writeValue(StorageKey.AUTH_SERVER_TOKEN_RESPONSE, tokenResponseAdapter, value)
    }

    override fun getSiteSettings(): SiteSettingsV2DTO? =
        readCachedValue(StorageKey.SITE_SETTINGS, siteSettingsAdapter)

    override fun setSiteSettings(value: SiteSettingsV2DTO) {
        writeValue(StorageKey.SITE_SETTINGS, siteSettingsAdapter, value)
    }

    override fun getCommunicationSettings(): CommunicationSettingsDTO? =
        readCachedValue(StorageKey.COMMUNICATION_SETTINGS, communicationSettingsAdapter)

    override fun setCommunicationSettings(value: CommunicationSettingsDTO) {
        writeValue(StorageKey.COMMUNICATION_SETTINGS, communicationSettingsAdapter, value)
    }

    override fun getMaintenanceSettings(): MaintenanceSettingsDTO? =
        readCachedValue(StorageKey.MAINTENANCE_SETTINGS, maintenanceSettingsAdapter)

    override fun setMaintenanceSettings(value: MaintenanceSettingsDTO) {
        writeValue(StorageKey.MAINTENANCE_SETTINGS, maintenanceSettingsAdapter, value)
    }

    override fun getCanMakePayments(): Boolean = readBoolean(StorageKey.CAN_MAKE_PAYMENTS)

    override fun setCanMakePayments(value: Boolean) {
        writeBoolean(StorageKey.CAN_MAKE_PAYMENTS, value)
    }

    /**
     * The cache is emptied before the event is sent, so subscribers that read storage in response
     * see no old values.
     */
    override fun clear() {
        cache.clear()
        clearPreferences()
        subject.onNext(Event.INSTANCE)
    }

    override fun isHasFinishedFirstSurvey(): Boolean = readBoolean(StorageKey.HAS_FINISHED_FIRST_SURVEY)

    override fun setHasFinishedFirstSurvey(hasFinishedFirstSurvey: Boolean) {
        writeBoolean(StorageKey.HAS_FINISHED_FIRST_SURVEY, hasFinishedFirstSurvey)
    }

    override fun getPaymentSettings(): PaymentSettingsDTO? =
        readCachedValue(StorageKey.PAYMENT_SETTINGS, paymentSettingsAdapter)

    override fun setPaymentSettings(value: PaymentSettingsDTO) {
        writeValue(StorageKey.PAYMENT_SETTINGS, paymentSettingsAdapter, value)
    }

    override fun getRecentDocumentSearches(): Set<String>? =
        readCachedValue(StorageKey.RECENT_DOCUMENT_SEARCHES, stringSetAdapter)

    override fun setRecentDocumentSearches(recentSearches: Set<String>) {
        writeValue(StorageKey.RECENT_DOCUMENT_SEARCHES, stringSetAdapter, recentSearches)
    }

    override fun getCurrentUser(): UserDTO? =
        readCachedValue(StorageKey.CURRENT_USER, userAdapter)

    /**
     * Also rewrites the user embedded in the stored login settings, if there are any, so
     * getLoginSettings and getCurrentUser agree.
     */
    override fun setCurrentUser(value: UserDTO) {
        writeValue(StorageKey.CURRENT_USER, userAdapter, value)
        val copy = getLoginSettings()?.copy(currentUser = value)
        if (copy != null) {
            writeValue(StorageKey.LOGIN_SETTINGS, loginSettingsAdapter, copy)
        }
    }

    /**
     * Falls back to the device default when no login settings are stored or they yield no
     * preferred locale.
     */
    override val locale: Locale
        get() = getLoginSettings()?.let { settings ->
            settings.preferredLocale
        } ?: Locale.getDefault()
}
