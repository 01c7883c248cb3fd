package app.api2

import retrofit2.Response
import com.almedor.resident.data.CommunicationSettingsDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

/**
 * This interface can be used to get the [CommunicationSettingsDTO]
 */
interface CommunicationSettingsApi {
    /**
     * resident/v1/communicationSettings
     *
     * @GET resident/v1/communicationSettings
     * @return a response containing the [CommunicationSettingsDTO]
     */
    @GET("resident/v1/communicationSettings")
    fun getCommunicationSettings(): Single<Response<CommunicationSettingsDTO>>
}
