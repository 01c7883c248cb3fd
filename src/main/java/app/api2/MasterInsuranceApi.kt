/*
 * Reads the master insurance settings from the v2 endpoint.
 */
package app.api2

import retrofit2.Response
import com.almedor.resident.data.MasterInsuranceSettingsDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

/**
 * Because the result is wrapped in Response, an HTTP error status arrives as a value rather than
 * as a Single error.
 */
interface MasterInsuranceApi {
    /**
     * Retrieves the [MasterInsuranceSettingsDTO].
     *
     * @GET resident/v2/masterInsuranceSettings
     */
    @GET("resident/v2/masterInsuranceSettings")
    fun get(): Single<Response<MasterInsuranceSettingsDTO>>
}
