package app.api2

import Of.w_2
import com.almedor.resident.data.MaintenanceSettingsDTO
import dd.n_2
import retrofit2.http.GET

interface MaintenanceSettingsApi {
    /**
     * This takes no parameters, so every call fetches the same settings resource.
     */
    @GET("resident/v1/maintenanceSettings")
    fun getMaintenanceSettings(): n_2<w_2<MaintenanceSettingsDTO>>
}
