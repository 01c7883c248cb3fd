/*
 * Retrieves the maintenance settings with one GET call, returning the raw Retrofit Response inside
 * a Single.
 */
package app.api2

import retrofit2.Response
import com.almedor.resident.data.MaintenanceSettingsDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

interface MaintenanceSettingsApi {
    @GET("resident/v1/maintenanceSettings")
    fun getMaintenanceSettings(): Single<Response<MaintenanceSettingsDTO>>
}
