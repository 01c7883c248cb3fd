package app.api2

import Of.w_2

import Sf.a_2
import Sf.i_2
import Sf.o_2
import Sf.p_2

import com.almedor.resident.data.EmailRegistrationDTO
import com.almedor.resident.data.SetPasswordDTO
import com.almedor.resident.data.TokenDTO

import dd.n_2

/**
 * Like RegistrationApi, the token check and reset send the domain name header, but the reset
 * request does not.
 */
interface PasswordResetApi {

    @o_2("resident/v1/resetPassword/validateToken")
    fun validateResetToken(
        @i_2("AlmedorDomainName") domainName: String,
        @a_2 body: TokenDTO
    ): n_2<w_2<Void>>

    @o_2("resident/v1/resetPassword")
    fun requestPasswordReset(
        @a_2 body: EmailRegistrationDTO
    ): n_2<w_2<Void>>

    @p_2("resident/v1/resetPassword")
    fun resetPassword(
        @i_2("AlmedorDomainName") domainName: String,
        @a_2 body: SetPasswordDTO
    ): n_2<w_2<EmailRegistrationDTO>>

}
