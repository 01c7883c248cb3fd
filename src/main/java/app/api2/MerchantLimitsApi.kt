package app.api2

import retrofit2.Response
import com.almedor.resident.data.MerchantLimitsDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path

/**
 * Retrieves the [MerchantLimitsDTO]
 */
interface MerchantLimitsApi {

    /**
     * Retrieves the merchant limits
     *
     * @GET resident/v1/merchantLimits/{operatingBankGLAccountId}
     *
     * @param operatingBankGLAccountId:Long the operating bank GL account to get the limits for
     * @return API Response [MerchantLimitsDTO] object
     */
    @GET("resident/v1/merchantLimits/{operatingBankGLAccountId}")
    fun getMerchantLimits(
        @Path("operatingBankGLAccountId") operatingBankGLAccountId: Long
    ): Single<Response<MerchantLimitsDTO>>
}
