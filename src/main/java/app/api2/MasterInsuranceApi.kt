package app.api2

import Of.w_2
import com.almedor.resident.data.MasterInsuranceSettingsDTO
import dd.n_2
import retrofit2.http.GET

/**
 * This endpoint is under v2, while the other settings endpoints here use v1.
 */
interface MasterInsuranceApi {
    /**
     * Retrieves the [MasterInsuranceSettingsDTO].
     *
     * @GET resident/v2/masterInsuranceSettings
     */
    @GET("resident/v2/masterInsuranceSettings")
    fun get(): n_2<w_2<MasterInsuranceSettingsDTO>>
}
