package app.api2

import Of.w_2

import Sf.a_2
import Sf.i_2
import Sf.o_2
import Sf.p_2

import com.almedor.resident.data.EmailRegistrationDTO
import com.almedor.resident.data.EmailRegistrationResponseDTO
import com.almedor.resident.data.SetPasswordDTO
import com.almedor.resident.data.TokenDTO
import com.almedor.resident.data.UserUnitAgreementSearchDTO
import com.almedor.resident.data.UserUnitAgreementSearchResultDTO

import dd.n_2

import java.util.List

/**
 * Only the token check and password setting send the domain name header; registration and
 * agreement search do not.
 */
interface RegistrationApi {

    @o_2("resident/v1/registrations")
    fun createRegistration(
        @a_2 body: EmailRegistrationDTO
    ): n_2<w_2<EmailRegistrationResponseDTO>>

    @o_2("resident/v1/registrations/validateToken")
    fun validateRegistrationToken(
        @i_2("AlmedorDomainName") domainName: String,
        @a_2 body: TokenDTO
    ): n_2<w_2<Void>>

    /**
     * Shares its path with createRegistration; only the annotation and body type tell the two
     * apart.
     */
    @p_2("resident/v1/registrations")
    fun setRegistrationPassword(
        @i_2("AlmedorDomainName") domainName: String,
        @a_2 body: SetPasswordDTO
    ): n_2<w_2<EmailRegistrationDTO>>

    @o_2("resident/v1/userUnitAgreements/search")
    fun searchUserUnitAgreements(
        @a_2 addressToSearchFor: UserUnitAgreementSearchDTO
    ): n_2<w_2<List<UserUnitAgreementSearchResultDTO>>>

}
