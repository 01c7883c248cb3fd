package app.session2

import app.branding.OptionalValue
import com.almedor.resident.data.CommunicationSettingsDTO
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.MaintenanceSettingsDTO
import com.almedor.resident.data.PaymentSettingsDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject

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
}

interface CommunicationSettingsRepository {
    val relay: BehaviorSubject<OptionalValue<CommunicationSettingsDTO>>
    fun getCommunicationSettings(): CommunicationSettingsDTO?
    fun setCommunicationSettings(settings: CommunicationSettingsDTO)
}

/** Holds the app's PIN; this build keeps none. */
interface IPinStore

class NoOpPinStore : IPinStore
