package app.api2

import retrofit2.Response
import com.almedor.resident.data.ModifyPushNotificationOptOutDTO
import com.almedor.resident.data.PushNotificationOptOutDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface PushNotificationApi {
    /**
     * Updates a push notification opt out for the current Resident.
     *
     * @PUT resident/v1/pushNotifications/optouts/{subcategoryId}
     * @return The updated [PushNotificationOptOutDTO]
     */
    @PUT("resident/v1/pushNotifications/optouts/{subcategoryId}")
    fun updatePushNotificationOptOut(
        @Path("subcategoryId") id: Long,
        @Body body: ModifyPushNotificationOptOutDTO
    ): Single<Response<PushNotificationOptOutDTO>>

    /**
     * Get the [List<PushNotificationOptOutDTO>] entries
     *
     * @GET resident/v1/pushNotifications/optouts
     * @return the collection of push notification opt outs
     */
    @GET("resident/v1/pushNotifications/optouts")
    fun get(): Single<Response<List<PushNotificationOptOutDTO>>>
}
