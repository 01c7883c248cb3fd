/*
 * Retrofit contract for renters insurance policies, roommates, eligibility and reminder settings.
 * The caller's own policy, roommates and eligibility are read through v1 paths. Creating, changing
 * and deleting a policy uses v2 paths keyed by a string guid. Every method returns a Single of the
 * raw Response, so status handling is left to the caller.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

import com.almedor.resident.data.ModifyRentersInsurancePolicyDTO
import com.almedor.resident.data.ReminderSettingsDTO
import com.almedor.resident.data.RentersInsuranceEligibilityDTO
import com.almedor.resident.data.RentersInsurancePolicyDTO
import com.almedor.resident.data.RentersInsurancePolicyUserDTO

import io.reactivex.rxjava3.core.Single

import java.util.List

interface RentersInsuranceApi {

    @GET("resident/v1/rentersInsurance/policies/self")
    fun getSelfPolicy(): Single<Response<RentersInsurancePolicyDTO>>

    @POST("resident/v2/rentersInsurance/policies")
    fun createPolicy(
        @Body policy: ModifyRentersInsurancePolicyDTO
    ): Single<Response<RentersInsurancePolicyDTO>>

    /**
     * The guid fills {guid} and is URL-encoded by Retrofit. The whole modified policy goes in the
     * body.
     */
    @PUT("resident/v2/rentersInsurance/policies/{guid}")
    fun updatePolicy(
        @Path("guid") guid: String,
        @Body policy: ModifyRentersInsurancePolicyDTO
    ): Single<Response<RentersInsurancePolicyDTO>>

    @GET("resident/v1/rentersInsurance/roommates")
    fun getRoommates(): Single<Response<List<RentersInsurancePolicyUserDTO>>>

    /**
     * Sends the complete list of policy users for one policy in a single PUT. The reply is read as
     * a list of the same DTO type.
     */
    @PUT("resident/v2/rentersInsurance/policies/{guid}/policyUsers")
    fun updatePolicyUsers(
        @Path("guid") guid: String,
        @Body policyUsers: List<RentersInsurancePolicyUserDTO>
    ): Single<Response<List<RentersInsurancePolicyUserDTO>>>

    /**
     * Because the reply type is Void, only the status and headers say whether the delete
     * succeeded.
     */
    @DELETE("resident/v2/rentersInsurance/policies/{guid}")
    fun deletePolicy(
        @Path("guid") guid: String
    ): Single<Response<Void>>

    @GET("resident/v1/rentersInsurance/eligibility")
    fun getEligibility(): Single<Response<RentersInsuranceEligibilityDTO>>

    @GET("resident/v2/rentersInsurance/reminders")
    fun getReminderSettings(): Single<Response<ReminderSettingsDTO>>
}
