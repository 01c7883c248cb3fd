package app.api2

import retrofit2.Response
import com.almedor.resident.data.CreatePaymentIntentDTO
import com.almedor.resident.data.EditPaymentIntentDTO
import com.almedor.resident.data.PaymentIntentDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * This performs the payment intent operations.
 */
interface PaymentIntentApi {

    /**
     * Creates a payment intent.
     *
     * @POST resident/v1/paymentIntents
     *
     * @param body [CreatePaymentIntentDTO] body The class to invoke the create operation for
     */
    @POST("resident/v1/paymentIntents")
    fun createPaymentIntent(@Body body: CreatePaymentIntentDTO):
        Single<Response<PaymentIntentDTO>>

    /**
     * Updates a payment intent.
     *
     * @PUT resident/v1/paymentIntents/{paymentIntentId}
     *
     * @param paymentIntentId:String identifies the payment intent
     * @param body [EditPaymentIntentDTO] body The class to invoke the edit operation for
     */
    @PUT("resident/v1/paymentIntents/{paymentIntentId}")
    fun updatePaymentIntent(
        @Path("paymentIntentId") paymentIntentId: String,
        @Body body: EditPaymentIntentDTO
    ): Single<Response<Void>>
}
