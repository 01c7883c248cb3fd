/*
 * Keeps the current user unit agreement in SessionStorage and publishes its id through a
 * BehaviorSubject. An id of 0 is emitted when there is no agreement, or after any session change.
 */
package app.session2

import com.almedor.resident.data.UserUnitAgreementAddressDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject

class UnitAgreementStore2(private val sessionStorage: SessionStorage) : ICurrentUserUnitAgreementStorage {

    private val agreementSubject: BehaviorSubject<Long> = BehaviorSubject.create()
    override fun getAgreementSubject(): BehaviorSubject<Long> = agreementSubject

    init {
        // Seeded at construction so that subscribers get the stored id at once; a stored agreement
        // whose userUnitAgreement is null gives 0.
        this.agreementSubject.onNext(getAgreement()?.userUnitAgreement?.id ?: 0L)
        // Any session change resets the current agreement id
        sessionStorage.observeChanges.subscribe {
            getAgreementSubject().onNext(0L)
        }
    }

    override fun getAgreement(): UserUnitAgreementAddressDTO? {
        return sessionStorage.getCurrentAgreement()
    }

    override fun setAgreement(agreement: UserUnitAgreementAddressDTO) {
        // The write comes before the emission, so a subscriber that calls getAgreement on the new
        // id sees the new agreement.
        sessionStorage.setCurrentAgreement(agreement)
        getAgreementSubject().onNext(agreement.userUnitAgreement?.id ?: 0L)
    }

}
