package app.session2

import app.branding.OptionalValue
import app.display.hasOutstandingBalance
import com.almedor.resident.data.UnitAgreementDTO

internal class UnitAgreementStore(
    private val mSessionStorage: SessionStorage,
    private val mPaymentSettingsStorage: IPaymentSettingsStorage
) : CurrentAgreementStorage {
    override val relay: xd.a_2<OptionalValue<UnitAgreementDTO>> = xd.a_2.c0()

    override fun getCurrentUnitAgreement(): UnitAgreementDTO? = mSessionStorage.getCurrentUnitAgreement()

    /**
     * Storage is written before the relay emits. Each save also replaces the payment flag with one
     * derived from this agreement's outstanding balance.
     */
    override fun setCurrentUnitAgreement(agreement: UnitAgreementDTO) {
        mSessionStorage.setCurrentUnitAgreement(agreement)
        relay.d(OptionalValue(agreement))
        mPaymentSettingsStorage.setCanMakePayments(agreement.hasOutstandingBalance())
    }

    init {
        relay.d(OptionalValue(mSessionStorage.getCurrentUnitAgreement()))
        mSessionStorage.observeChanges.Q {
            relay.d(OptionalValue(null))
        }
    }
}
