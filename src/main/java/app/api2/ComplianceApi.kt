package app.api2

import Of.w_2
import com.almedor.resident.data.PatchDTO
import com.almedor.resident.data.UpdateUserAgreementDTO
import dd.n_2
import retrofit2.http.Body
import retrofit2.http.PATCH
import retrofit2.http.POST

/**
 * updateUserAgreements posts one full DTO, while patchUserAgreements sends a list of PatchDTO
 * entries to the self path; neither returns a body.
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
    ): n_2<w_2<Void>>

    /**
     * @PATCH resident/v1/compliance/userAgreements/self
     */
    @PATCH("resident/v1/compliance/userAgreements/self")
    fun patchUserAgreements(@Body updates: List<PatchDTO>): n_2<w_2<Void>>
}
