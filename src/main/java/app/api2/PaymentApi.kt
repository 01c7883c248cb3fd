package app.api2

import retrofit2.Response
import com.almedor.resident.data.BankVerificationRequestDTO
import com.almedor.resident.data.PaymentInfoAllocationDTO
import com.almedor.resident.data.PaymentInfoAllocationRequestDTO
import com.almedor.resident.data.PaymentMethodDetailDTO
import com.almedor.resident.data.PaymentMethodRequestDTO
import com.almedor.resident.data.PaymentMethodSummariesDTO
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.PaymentRequestDTO
import com.almedor.resident.data.PaymentResponseDTO
import com.almedor.resident.data.PaymentTransactionDTO
import com.almedor.resident.data.ScheduledPaymentDTO
import com.almedor.resident.data.ValidBinRangesDTO
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The API that can be used to retrieve, create, or update payment methods and payments.
 */
interface PaymentApi {

    /**
     * Updates existing payment method to the DTO values.
     *
     * @PUT resident/v3/paymentMethods/{id}
     *
     * @param paymentMethodRequest [PaymentMethodRequestDTO] the payment method values for id key
     * @return API Response [PaymentMethodSummaryDTO] object
     */
    @PUT("resident/v3/paymentMethods/{id}")
    fun updatePaymentMethodV3(
        @Path("id") id: Long,
        @Body paymentMethodRequest: PaymentMethodRequestDTO
    ): Single<Response<PaymentMethodSummaryDTO>>

    /**
     * Updates existing payment method to the DTO values.
     *
     * @PUT resident/v4/paymentMethods/{id}
     *
     * @param id [Long]
     * @param paymentMethodRequest [PaymentMethodRequestDTO] the payment method values for id key
     * @return API Response [PaymentMethodSummaryDTO] object
     */
    @PUT("resident/v4/paymentMethods/{id}")
    fun updatePaymentMethodV4(
        @Path("id") id: Long,
        @Body paymentMethodRequest: PaymentMethodRequestDTO
    ): Single<Response<PaymentMethodSummaryDTO>>

    /**
     * Retrieves the payment method summaries.
     *
     * @GET resident/v3/paymentMethods?details=false&paymentDirection=1
     * @return the [PaymentMethodSummariesDTO]
     */
    @GET("resident/v3/paymentMethods?details=false&paymentDirection=1")
    fun getPaymentMethodSummariesV3Direction1(): Single<Response<PaymentMethodSummariesDTO>>

    /**
     * Retrieves the payment method summaries.
     *
     * @GET resident/v4/paymentMethods?details=false&paymentDirection=1
     * @return the [PaymentMethodSummariesDTO]
     */
    @GET("resident/v4/paymentMethods?details=false&paymentDirection=1")
    fun getPaymentMethodSummariesV4Direction1(): Single<Response<PaymentMethodSummariesDTO>>

    /**
     * Creates a payment method.
     *
     * @POST resident/v3/paymentMethods
     *
     * @param paymentMethodRequest [PaymentMethodRequestDTO] the new payment method values
     * @return API Response A [PaymentMethodSummaryDTO] of the created payment method
     */
    @POST("resident/v3/paymentMethods")
    fun createPaymentMethodV3(@Body paymentMethodRequest: PaymentMethodRequestDTO):
        Single<Response<PaymentMethodSummaryDTO>>

    /**
     * Creates a payment method.
     *
     * @POST resident/v4/paymentMethods
     *
     * @param paymentMethodRequest [PaymentMethodRequestDTO] the new payment method values
     * @return API Response A [PaymentMethodSummaryDTO] of the created payment method
     */
    @POST("resident/v4/paymentMethods")
    fun createPaymentMethodV4(@Body paymentMethodRequest: PaymentMethodRequestDTO):
        Single<Response<PaymentMethodSummaryDTO>>

    /**
     * @POST resident/v1/paymentInfoAllocation
     */
    @POST("resident/v1/paymentInfoAllocation")
    fun createPaymentInfoAllocation(
        @Body paymentInfoAllocationRequest: PaymentInfoAllocationRequestDTO
    ): Single<Response<PaymentInfoAllocationDTO>>

    /**
     * @DELETE resident/v3/paymentMethods/{id}
     *
     * @param id [Long]
     * @param shouldCancelRentReportingSubscription [Boolean] sent as the validateRentReportingToken query
     */
    @DELETE("resident/v3/paymentMethods/{id}")
    fun deletePaymentMethod(
        @Path("id") id: Long,
        @Query("validateRentReportingToken") shouldCancelRentReportingSubscription: Boolean
    ): Single<Response<Void>>

    /**
     * Retrieves the payment method detail of the identified payment method
     *
     * @GET resident/v3/paymentMethods/{id}?details=true
     *
     * @param id [Long]
     *
     * @return API Response A [PaymentMethodDetailDTO] for the payment method
     */
    @GET("resident/v3/paymentMethods/{id}?details=true")
    fun getPaymentMethodDetail(@Path("id") id: Long):
            Single<Response<PaymentMethodDetailDTO>>

    /**
     * Retrieves the list of [PaymentTransactionDTO] records
     *
     * @GET resident/v1/payments?$orderby=DisplayOrder desc
     *
     * @param top:Int [query] The number of items to return in the response.
     *
     * @param skip:Int [query] The number of items to skip before returning the elements.
     *
     * @param totalCount [Boolean] [header] sent as the "X-Total-Count" header
     */
    @GET("resident/v1/payments?\$orderby=DisplayOrder desc")
    fun getPaymentTransactions(
        @Query("\$top") top: Int,
        @Query("\$skip") skip: Int,
        @Header("X-Total-Count") totalCount: Boolean
    ):
            Single<Response<List<PaymentTransactionDTO>>>

    /**
     * @PUT resident/v2/scheduledPayments/{id}
     */
    @PUT("resident/v2/scheduledPayments/{id}")
    fun updateScheduledPayment(
        @Path("id") id: Long,
        @Body payment: ScheduledPaymentDTO
    ): Single<Response<ScheduledPaymentDTO>>

    /**
     * @POST resident/v3/payments
     */
    @POST("resident/v3/payments")
    fun createPaymentV3(@Body payment: PaymentRequestDTO):
            Single<Response<PaymentResponseDTO>>

    /**
     * Initiates a payment.
     *
     * @POST resident/v4/payments
     *
     * @param payment [PaymentRequestDTO] the payment request that will be paid
     * @return API Response [PaymentResponseDTO] the payment response recorded for the payment
     */
    @POST("resident/v4/payments")
    fun createPaymentV4(@Body payment: PaymentRequestDTO):
        Single<Response<PaymentResponseDTO>>

    /**
     * @DELETE resident/v2/scheduledPayments/{id}
     */
    @DELETE("resident/v2/scheduledPayments/{id}")
    fun deleteScheduledPayment(@Path("id") id: Long):
            Single<Response<Void>>

    /**
     * @GET resident/v2/scheduledPayments/{id}
     */
    @GET("resident/v2/scheduledPayments/{id}")
    fun getScheduledPayment(@Path("id") id: Long):
            Single<Response<ScheduledPaymentDTO>>


    /**
     * @HEAD resident/v1/scheduledCreditCardPayments
     *
     * @param paymentMethodId the payment method of the scheduled payments
     * @param includeCount sent as the "X-Total-Count" header
     */
    @HEAD("resident/v1/scheduledCreditCardPayments")
    fun deleteScheduledCreditCardPayments(
        @Query("paymentMethodId") paymentMethodId: Long,
        @Header("X-Total-Count") includeCount: Boolean
    ): Single<Response<Void>>

    /**
     * Get a list of all the scheduled payments, ordered by payment date.
     *
     * @GET resident/v2/scheduledPayments
     */
    @GET("resident/v2/scheduledPayments?\$orderby=PaymentDate")
    fun getScheduledPayments(): Single<Response<List<ScheduledPaymentDTO>>>

    /**
     * @POST resident/v2/scheduledPayments
     */
    @POST("resident/v2/scheduledPayments")
    fun createScheduledPayment(@Body payment: ScheduledPaymentDTO):
            Single<Response<ScheduledPaymentDTO>>

    /**
     * Verifies a bank account
     *
     * @POST resident/v1/bankVerification
     */
    @POST("resident/v1/bankVerification")
    fun verifyBankAccount(@Body bankVerificationRequest: BankVerificationRequestDTO): Single<Response<Boolean>>

    /**
     * @HEAD resident/v1/scheduledBankPayments
     */
    @HEAD("resident/v1/scheduledBankPayments")
    fun deleteScheduledBankPayments(
        @Query("paymentMethodId") paymentMethodId: Long,
        @Header("X-Total-Count") includeCount: Boolean
    ): Single<Response<Void>>

    /**
     * @GET resident/v3/paymentMethods?details=false&paymentDirection=0
     */
    @GET("resident/v3/paymentMethods?details=false&paymentDirection=0")
    fun getPaymentMethodSummariesV3Direction0(): Single<Response<PaymentMethodSummariesDTO>>

    /**
     * @GET resident/v4/paymentMethods?details=false&paymentDirection=0
     */
    @GET("resident/v4/paymentMethods?details=false&paymentDirection=0")
    fun getPaymentMethodSummariesV4Direction0(): Single<Response<PaymentMethodSummariesDTO>>

    /**
     * @GET resident/v1/payments/{journalId}
     */
    @GET("resident/v1/payments/{journalId}")
    fun getPaymentTransaction(@Path("journalId") journalId: Int):
            Single<Response<PaymentTransactionDTO>>

    /**
     * Gets the [ValidBinRangesDTO].
     *
     * @GET resident/v1/creditCardBinRanges
     */
    @GET("resident/v1/creditCardBinRanges")
    fun getCreditCardBinRanges(): Single<Response<ValidBinRangesDTO>>
}
