package app.session2

import app.branding.OptionalValue
import com.almedor.resident.data.UnitAgreementDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Read side of the current unit agreement: the stored value and a relay of its changes.
 */
interface ICurrentUnitAgreementProvider {
    val relay: BehaviorSubject<OptionalValue<UnitAgreementDTO>>
    fun getCurrentUnitAgreement(): UnitAgreementDTO?
}

interface CurrentAgreementStorage : ICurrentUnitAgreementProvider {
    fun setCurrentUnitAgreement(agreement: UnitAgreementDTO)
}
