package app.api2

import retrofit2.Response
import com.almedor.resident.data.CountryDTO
import com.almedor.resident.data.StateDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * The API to retrieve countries and their states
 */
interface CountryApi {

    /**
     * Use this endpoint to retrieve a [List<StateDTO>] of all available states by country
     *
     * @GET resident/v1/countries/{countryId}/states
     *
     * @param countryId the identifier of the country
     * to retrieve all available [StateDTO] objects
     */
    @GET("resident/v1/countries/{countryId}/states")
    fun getCountryStates(@Path("countryId") countryId: Long): Single<Response<List<StateDTO>>>

    /**
     * Get all available [List<CountryDTO>]
     *
     * @GET resident/v1/countries
     *
     * @return API Response [List<CountryDTO>] object
     */
    @GET("resident/v1/countries")
    fun getCountries(): Single<Response<List<CountryDTO>>>
}
