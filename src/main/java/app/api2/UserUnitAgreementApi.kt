package app.api2

import Of.w_2

import Sf.f_2
import Sf.t_2

import com.almedor.resident.data.UserUnitAgreementAddressDTO

import dd.n_2

import java.util.List

interface UserUnitAgreementApi {

    /**
     * unitAgreementId is nullable, so callers may omit an agreement id.
     */
    @f_2("resident/v1/userUnitAgreements")
    fun getUserUnitAgreements(
        @t_2("unitAgreementId") unitAgreementId: Long?
    ): n_2<w_2<List<UserUnitAgreementAddressDTO>>>

}
