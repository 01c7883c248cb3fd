/*
 * Retrofit contract for rent reporting: reading and updating the resident's subscription, reading
 * settings, and managing an auto-subscription and a scheduled payment. Paths ending in self take
 * no identifier from the client. The {id} paths take a numeric id that the caller supplies. Calls
 * typed Void expose only the status and headers.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

import com.almedor.resident.data.ModifyCancelRentReportingSubscriptionDTO
import com.almedor.resident.data.ModifyRentReportingScheduledPaymentDTO
import com.almedor.resident.data.ModifyRentReportingSubscriptionDTO
import com.almedor.resident.data.ModifyTrialSeenRentReportingSubscriptionDTO
import com.almedor.resident.data.RentReportingSettingsDTO
import com.almedor.resident.data.RentReportingSubscriptionDTO

import io.reactivex.rxjava3.core.Single

interface RentReportingApi {

    @GET("resident/v1/rentReportingSubscriptions/self")
    fun getRentReportingSubscription(): Single<Response<RentReportingSubscriptionDTO>>

    /**
     * The id fills {id} in the path, and the reply is read back as a RentReportingSubscriptionDTO.
     */
    @PUT("resident/v1/rentReportingSubscriptions/{id}")
    fun updateRentReportingSubscription(
        @Path("id") id: Long,
        @Body body: ModifyRentReportingSubscriptionDTO
    ): Single<Response<RentReportingSubscriptionDTO>>

    @GET("resident/v1/rentReportingSettings")
    fun getRentReportingSettings(): Single<Response<RentReportingSettingsDTO>>

    /**
     * Cancelling is a POST to the auto-subscription collection, not a DELETE, with the details
     * carried in the request body.
     */
    @POST("resident/v1/rentReportingAutoSubscriptions")
    fun cancelAutoSubscription(
        @Body body: ModifyCancelRentReportingSubscriptionDTO
    ): Single<Response<Void>>

    /**
     * Sends a PUT for the auto-subscription whose id fills the path. No body is read from the
     * reply.
     */
    @PUT("resident/v1/rentReportingAutoSubscriptions/{id}")
    fun updateAutoSubscriptionTrialSeen(
        @Path("id") id: Long,
        @Body body: ModifyTrialSeenRentReportingSubscriptionDTO
    ): Single<Response<Void>>

    /**
     * Addresses the scheduled payment through the self path, so only the body identifies what
     * changes.
     */
    @PUT("resident/v1/rentReportingScheduledPayments/self")
    fun updateScheduledPayment(
        @Body body: ModifyRentReportingScheduledPaymentDTO
    ): Single<Response<Void>>

    @GET("resident/v1/rentReportingAutoSubscriptions/self")
    fun getAutoSubscription(): Single<Response<RentReportingSubscriptionDTO>>

}
