package app.session2

import com.almedor.resident.data.UserUnitAgreementAddressDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject

interface ICurrentUserUnitAgreementStorage {
    /** The current user unit agreement id, 0 while there is none. */
    fun getAgreementSubject(): BehaviorSubject<Long>
    fun getAgreement(): UserUnitAgreementAddressDTO?
    fun setAgreement(agreement: UserUnitAgreementAddressDTO)
}
