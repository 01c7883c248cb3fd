/*
 * Retrofit contract for resident self-registration: creating a registration, validating its token,
 * setting the password, and searching unit agreements. Every call yields a Single of the raw
 * Response, so the caller must check the status code; onError is left for transport or conversion
 * failures. Only the token and password calls carry the AlmedorDomainName header.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

import com.almedor.resident.data.EmailRegistrationDTO
import com.almedor.resident.data.EmailRegistrationResponseDTO
import com.almedor.resident.data.SetPasswordDTO
import com.almedor.resident.data.TokenDTO
import com.almedor.resident.data.UserUnitAgreementSearchDTO
import com.almedor.resident.data.UserUnitAgreementSearchResultDTO

import io.reactivex.rxjava3.core.Single

import java.util.List

interface RegistrationApi {

    @POST("resident/v1/registrations")
    fun createRegistration(
        @Body body: EmailRegistrationDTO
    ): Single<Response<EmailRegistrationResponseDTO>>

    @POST("resident/v1/registrations/validateToken")
    fun validateRegistrationToken(
        @Header("AlmedorDomainName") domainName: String,
        @Body body: TokenDTO
    ): Single<Response<Void>>

    /**
     * Uses the same path that createRegistration POSTs to, but with PUT. The reply is read as an
     * EmailRegistrationDTO rather than the response type returned on creation.
     */
    @PUT("resident/v1/registrations")
    fun setRegistrationPassword(
        @Header("AlmedorDomainName") domainName: String,
        @Body body: SetPasswordDTO
    ): Single<Response<EmailRegistrationDTO>>

    /**
     * Uses POST so that the search criteria travel in the request body instead of the query
     * string.
     */
    @POST("resident/v1/userUnitAgreements/search")
    fun searchUserUnitAgreements(
        @Body addressToSearchFor: UserUnitAgreementSearchDTO
    ): Single<Response<List<UserUnitAgreementSearchResultDTO>>>

}
