package app.api2

import Of.w_2

import Sf.f_2

import com.almedor.resident.data.UnitAgreementDTO

import dd.n_2

interface UnitAgreementApi {
    /**
     * No id: the fixed current segment picks the agreement.
     */
    @f_2("resident/v1/unitAgreements/current")
    fun getCurrentUnitAgreement(): n_2<w_2<UnitAgreementDTO>>
}
