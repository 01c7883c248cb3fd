/*
 * Declares the Retrofit endpoints for resetting a resident password. Each call returns an RxJava
 * Single of the raw Response, so HTTP error codes reach the caller as a Response instead of an
 * onError. Only the token-validation and password-setting calls send the AlmedorDomainName header.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT

import com.almedor.resident.data.EmailRegistrationDTO
import com.almedor.resident.data.SetPasswordDTO
import com.almedor.resident.data.TokenDTO

import io.reactivex.rxjava3.core.Single

interface PasswordResetApi {

    @POST("resident/v1/resetPassword/validateToken")
    fun validateResetToken(
        @Header("AlmedorDomainName") domainName: String,
        @Body body: TokenDTO
    ): Single<Response<Void>>

    @POST("resident/v1/resetPassword")
    fun requestPasswordReset(
        @Body body: EmailRegistrationDTO
    ): Single<Response<Void>>

    /**
     * Uses the same path as requestPasswordReset but with PUT. The reply body is read as an
     * EmailRegistrationDTO.
     */
    @PUT("resident/v1/resetPassword")
    fun resetPassword(
        @Header("AlmedorDomainName") domainName: String,
        @Body body: SetPasswordDTO
    ): Single<Response<EmailRegistrationDTO>>

}
