/*
 * Retrofit endpoints for the resident's refund settings: GET reads them and PUT sends a
 * ModifyRefundSettingsDTO. Both return RefundSettingsDTO wrapped in Response, so callers see the
 * HTTP status.
 */
package app.api2

import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

import com.almedor.resident.data.ModifyRefundSettingsDTO
import com.almedor.resident.data.RefundSettingsDTO

import io.reactivex.rxjava3.core.Single

interface RefundSettingsApi {

    @GET("resident/v2/refundSettings")
    fun getRefundSettings(
    ): Single<Response<RefundSettingsDTO>>

    @PUT("resident/v2/refundSettings")
    fun updateRefundSettings(
        @Body settings: ModifyRefundSettingsDTO
    ): Single<Response<RefundSettingsDTO>>

}
