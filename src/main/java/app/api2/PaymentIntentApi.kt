package app.api2

import Of.w_2
import com.almedor.resident.data.CreatePaymentIntentDTO
import com.almedor.resident.data.EditPaymentIntentDTO
import com.almedor.resident.data.PaymentIntentDTO
import dd.n_2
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
        n_2<w_2<PaymentIntentDTO>>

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
    ): n_2<w_2<Void>>
}
