/*
 * Exposes two BehaviorSubjects backed by SessionStorage: one for payment settings and one for
 * whether payments are enabled. Both are seeded from storage, updated by the setters, and reset to
 * false and empty on any storage change event.
 */
package app.session2

import app.branding.OptionalValue
import app.display.isFeeApplicable
import app.events.Event
import com.almedor.resident.data.PaymentSettingsDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject

class PaymentSettingsRepository(
    private val mSessionStorage: SessionStorage,
) : IPaymentSettingsStorage {

    private val settingsSubject = BehaviorSubject.create<OptionalValue<PaymentSettingsDTO?>>()
    private val enabledSubject = BehaviorSubject.create<Boolean>()

    init {
        getEnabledSubject().onNext(mSessionStorage.getCanMakePayments())
        getSettingsSubject().onNext(OptionalValue(mSessionStorage.getPaymentSettings()))

        mSessionStorage.observeChanges.subscribe(::resetSettings)
    }

    override fun getEnabledSubject() = enabledSubject

    override fun getSettingsSubject() = settingsSubject

    /**
     * Only the subjects are reset here; storage is not written, so isPaymentsEnabled and
     * getPaymentSettings keep returning the stored values.
     */
    private fun resetSettings(event: Event) {
        getEnabledSubject().onNext(false)
        getSettingsSubject().onNext(OptionalValue(null))
    }

    override fun getPaymentSettings() = mSessionStorage.getPaymentSettings()

    override fun setPaymentsEnabled(isEnabled: Boolean) {
        mSessionStorage.setCanMakePayments(isEnabled)
        getEnabledSubject().onNext(isEnabled)
    }

    /**
     * Saving settings also sets the enabled flag from isFeeApplicable, so subscribers see the
     * settings emission first and then the enabled emission.
     */
    override fun setPaymentSettings(settings: PaymentSettingsDTO) {
        mSessionStorage.setPaymentSettings(settings)
        getSettingsSubject().onNext(OptionalValue(settings))
        setPaymentsEnabled(settings.isFeeApplicable)
    }

    override fun isPaymentsEnabled() =
        mSessionStorage.getCanMakePayments()
}
