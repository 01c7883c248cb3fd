package app.api2

import retrofit2.Response
import com.almedor.resident.data.PaymentSettingsDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

/**
 * This takes no parameters, and the settings come back as one DTO rather than a list.
 */
interface PaymentSettingsApi {
    /**
     * Retrieves the [PaymentSettingsDTO].
     *
     * @GET resident/v1/paymentSettings
     *
     * @return API Response the current [PaymentSettingsDTO]
     */
    @GET("resident/v1/paymentSettings")
    fun get(): Single<Response<PaymentSettingsDTO>>
}
