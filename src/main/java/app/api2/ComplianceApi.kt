/*
 * Retrofit endpoints that post or patch the resident's user agreements. Both return a Response
 * with no body, so callers judge success by its status code.
 */
package app.api2

import retrofit2.Response
import com.almedor.resident.data.PatchDTO
import com.almedor.resident.data.UpdateUserAgreementDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST

/**
 * The POST sends one agreement DTO, while the PATCH sends a list of PatchDTO operations against
 * the self record.
 */
interface ComplianceApi {

    /**
     * Updates the user agreements.
     *
     * @POST resident/v1/compliance/userAgreements
     */
    @POST("resident/v1/compliance/userAgreements")
    fun updateUserAgreements(
        @Body updateUserAgreementDto: UpdateUserAgreementDTO
    ): Single<Response<Void>>

    /**
     * @PATCH resident/v1/compliance/userAgreements/self
     */
    @PATCH("resident/v1/compliance/userAgreements/self")
    fun patchUserAgreements(@Body updates: List<PatchDTO>): Single<Response<Void>>
}
