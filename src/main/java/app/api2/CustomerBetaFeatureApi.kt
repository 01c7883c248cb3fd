package app.api2

import Of.w_2
import com.almedor.resident.data.CustomerBetaFeatureDTO
import dd.n_2
import retrofit2.http.GET

/**
 * There are no paging parameters, so every entry comes back in one response.
 */
interface CustomerBetaFeatureApi {
    @GET("resident/v1/customerBetaFeatures")
    fun getCustomerBetaFeatures(): n_2<w_2<List<CustomerBetaFeatureDTO>>>
}
