package app.session2

import com.almedor.resident.data.UserUnitAgreementAddressDTO

class UnitAgreementStore2(private val sessionStorage: SessionStorage) : ICurrentUserUnitAgreementStorage {

    private val agreementSubject: xd.a_2<Long> = xd.a_2.c0()
    override fun getAgreementSubject(): xd.a_2<Long> = agreementSubject

    init {
        // Seed with the stored agreement id; 0 stands for no agreement or an agreement without an
        // id.
        this.agreementSubject.d(getAgreement()?.userUnitAgreement?.userUnitAgreementId ?: 0L)
        // Any session change resets the current agreement id
        sessionStorage.observeChanges().Q {
            getAgreementSubject().d(0L)
        }
    }

    override fun getAgreement(): UserUnitAgreementAddressDTO? {
        return sessionStorage.currentAgreement
    }

    override fun setAgreement(agreement: UserUnitAgreementAddressDTO) {
        sessionStorage.currentAgreement = agreement
        // Same 0 fallback as at startup when the new agreement has no id.
        getAgreementSubject().d(agreement.userUnitAgreement?.userUnitAgreementId ?: 0L)
    }

}
