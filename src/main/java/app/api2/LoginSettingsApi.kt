package app.api2

import Of.w_2
import com.almedor.resident.data.LoginSettingsDTO
import dd.n_2
import retrofit2.http.GET

interface LoginSettingsApi {
    /**
     * This takes no parameters, so every call fetches the same settings resource.
     */
    @GET("resident/v1/loginSettings")
    fun getLoginSettings(): n_2<w_2<LoginSettingsDTO>>
}
