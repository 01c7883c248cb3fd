/*
 * A single POST with no request body that returns a SetupIntentDTO inside the raw Response.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.POST

import com.almedor.resident.data.SetupIntentDTO

import io.reactivex.rxjava3.core.Single

interface SetupIntentApi {

    @POST("resident/v1/setupIntents")
    fun createSetupIntent(): Single<Response<SetupIntentDTO>>

}
