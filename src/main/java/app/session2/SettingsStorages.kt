/*
 * Declares stores for login, maintenance, payment and communication settings, plus an empty PIN
 * store. Most of these stores hold a BehaviorSubject that replays the latest value to new
 * subscribers.
 */
package app.session2

import app.branding.OptionalValue
import com.almedor.resident.data.CommunicationSettingsDTO
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.MaintenanceSettingsDTO
import com.almedor.resident.data.PaymentSettingsDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The subject holds OptionalValue because RxJava 3 cannot emit null, so an absent value can still
 * be emitted.
 */
interface LoginSettingsStorage {
    fun getLoginSettings(): LoginSettingsDTO?
    fun getSettingsSubject(): BehaviorSubject<OptionalValue<LoginSettingsDTO?>>
    fun setLoginSettings(settings: LoginSettingsDTO)
}

interface MaintenanceSettingsStorage {
    fun getMaintenanceSettings(): MaintenanceSettingsDTO?
    fun setMaintenanceSettings(settings: MaintenanceSettingsDTO)
}

interface IPaymentSettingsStorage {
    fun getEnabledSubject(): BehaviorSubject<Boolean>
    fun getSettingsSubject(): BehaviorSubject<OptionalValue<PaymentSettingsDTO?>>
    fun getPaymentSettings(): PaymentSettingsDTO?
    fun setPaymentSettings(settings: PaymentSettingsDTO)
    fun isPaymentsEnabled(): Boolean
    fun setPaymentsEnabled(isEnabled: Boolean)
    /**
     * hide() wraps the subject so that callers get a plain Observable and cannot cast it back to
     * push values. observeCommunicationSettings below works the same way.
     */
    fun observePaymentSettings(): Observable<OptionalValue<PaymentSettingsDTO?>> = getSettingsSubject().hide()
}

interface CommunicationSettingsRepository {
    val relay: BehaviorSubject<OptionalValue<CommunicationSettingsDTO>>
    fun getCommunicationSettings(): CommunicationSettingsDTO?
    fun setCommunicationSettings(settings: CommunicationSettingsDTO)
    fun observeCommunicationSettings(): Observable<OptionalValue<CommunicationSettingsDTO>> = relay.hide()
}

/** Holds the app's PIN; this build keeps none. */
interface IPinStore

class NoOpPinStore : IPinStore
