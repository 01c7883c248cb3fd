package app.api2

import Of.w_2
import com.almedor.resident.data.PaymentSettingsDTO
import dd.n_2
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
    fun get(): n_2<w_2<PaymentSettingsDTO>>
}
