/*
 * Mirrors the current unit agreement held in SessionStorage into a BehaviorSubject, and on every
 * write it also sets whether payments are enabled. Writes reach storage before they are published.
 * A storage change event publishes an empty value, while the payments flag is left as it was.
 */
package app.session2

import app.branding.OptionalValue
import app.display.hasOutstandingBalance
import com.almedor.resident.data.UnitAgreementDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class UnitAgreementStore(
    private val mSessionStorage: SessionStorage,
    private val mPaymentSettingsStorage: IPaymentSettingsStorage
) : CurrentAgreementStorage {
    override val relay: BehaviorSubject<OptionalValue<UnitAgreementDTO>> = BehaviorSubject.create()

    override fun getCurrentUnitAgreement(): UnitAgreementDTO? = mSessionStorage.getCurrentUnitAgreement()

    override fun setCurrentUnitAgreement(agreement: UnitAgreementDTO) {
        mSessionStorage.setCurrentUnitAgreement(agreement)
        relay.onNext(OptionalValue(agreement))
        // Payments are enabled exactly when the new agreement has an outstanding balance, e.g. an
        // agreement with nothing owed switches them off.
        mPaymentSettingsStorage.setPaymentsEnabled(agreement.hasOutstandingBalance)
    }

    init {
        relay.onNext(OptionalValue(mSessionStorage.getCurrentUnitAgreement()))
        mSessionStorage.observeChanges.subscribe {
            relay.onNext(OptionalValue(null))
        }
    }
}
