/*
 * Fetches the customer's beta features as a list, wrapped in a raw Retrofit Response inside a
 * Single.
 */
package app.api2

import retrofit2.Response
import com.almedor.resident.data.CustomerBetaFeatureDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

interface CustomerBetaFeatureApi {
    @GET("resident/v1/customerBetaFeatures")
    fun getCustomerBetaFeatures(): Single<Response<List<CustomerBetaFeatureDTO>>>
}
