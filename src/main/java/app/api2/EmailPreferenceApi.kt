package app.api2

import retrofit2.Response
import com.almedor.resident.data.EmailPreferenceDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

/**
 * This interface reads and updates the renter's [EmailPreferenceDTO].
 */
interface EmailPreferenceApi {
    /**
     * Updates the renters [EmailPreferenceDTO] properties.
     *
     * @PUT resident/v1/emailPreferences
     *
     * @param emailPreference The updated [EmailPreferenceDTO] to make active
     */
    @PUT("resident/v1/emailPreferences")
    fun updateEmailPreference(@Body emailPreference: EmailPreferenceDTO):
        Single<Response<EmailPreferenceDTO>>

    /**
     * Retrieves the renters [EmailPreferenceDTO] properties.
     *
     * @GET resident/v1/emailPreferences
     * @return the renters [EmailPreferenceDTO]
     */
    @GET("resident/v1/emailPreferences")
    fun get(): Single<Response<EmailPreferenceDTO>>
}
