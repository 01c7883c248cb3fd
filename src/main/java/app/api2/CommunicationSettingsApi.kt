package app.api2

import Of.w_2
import com.almedor.resident.data.CommunicationSettingsDTO
import dd.n_2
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
    fun getCommunicationSettings(): n_2<w_2<CommunicationSettingsDTO>>
}
