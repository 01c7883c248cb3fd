/*
 * Retrofit calls to register a device and to delete one by its token. Both calls return only the
 * status and headers.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.POST
import retrofit2.http.Path

import com.almedor.resident.data.UserDeviceDTO

import io.reactivex.rxjava3.core.Single

interface UserDeviceApi {

    @POST("resident/v1/userDevices")
    fun registerUserDevice(
        @Body userDevice: UserDeviceDTO
    ): Single<Response<Void>>

    /**
     * The token is placed in the path and URL-encoded by Retrofit.
     */
    @DELETE("resident/v1/userDevices/{token}")
    fun deleteUserDevice(
        @Path("token") token: String
    ): Single<Response<Void>>

}
