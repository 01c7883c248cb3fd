/*
 * Sends card details to a Forte transaction endpoint and turns the reply into either a one-time
 * card token or a failure. submit merges the card's form fields with a fixed transaction type and
 * the merchant id. It posts them asynchronously through the Retrofit interface and hands the
 * result to CallbackHandler. The handler parses the plain-text body into key/value pairs and
 * reports success only when a one-time token is present. Otherwise it builds a ForteFailure from
 * the HTTP status, the response code and, for F04 errors, the field in error. Each path in the
 * handler calls exactly one of the two callbacks.
 */
package payment.forte

import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Url

class ForteClient(private val environment: ForteEnvironment, private val merchantApiId: String) :
    ICreditCardValidator {

    /**
     * Returns null when the reply lacks pg_onetime_token, and the handler then reports a failure
     * with no details.
     */
    private fun parseToken(responseMap: Map<String, String>) =
        responseMap["pg_onetime_token"]?.let { onetimeToken ->
            ForteCardToken(onetimeToken)
        }

    /**
     * Used only for non-2xx replies. response comes from pg_response_type and errorCode from
     * pg_response_code, and each is null when its key is absent.
     */
    private fun parseFailure(status: Int?, responseMap: Map<String, String>): ForteFailure {
        val errorCode = responseMap["pg_response_code"]
        return ForteFailure(
                response = responseMap["pg_response_type"],
                httpStatus = status,
                errorCode = errorCode,
                fieldInError = extractFieldError(responseMap, errorCode)
        )
    }

    // Only "F04" responses carry a description of the form "INVALID FIELD VALUE:<field>".
    private fun extractFieldError(
        responseMap: Map<String, String>,
        errorCode: String?
    ): String? {
        // Splits on colons, so "INVALID FIELD VALUE:ecom_payment_card_number" yields
        // "ecom_payment_card_number". A description with no colon, an extra colon or another
        // prefix yields null.
        fun extractFieldError(rawFieldErrorLine: String): String? {
            val fieldInError = rawFieldErrorLine.split(":")
            return when {
                fieldInError.size != 2 -> null
                fieldInError[0] != "INVALID FIELD VALUE" -> null
                else -> fieldInError[1]
            }
        }
        fun extractFieldErrorLine(): String? {
            return responseMap["pg_response_description"]
                ?.let(::extractFieldError)
        }

        return when {
            // Any other code, including a missing one, reports no field even when a description
            // exists.
            errorCode != "F04" -> null
            else -> extractFieldErrorLine()
        }
    }

    // The response body holds one "key=value" pair per line.
    private fun parseResponse(body: String): Map<String, String> {
        // Lines without exactly one "=" are dropped, such as blank lines or values containing "=".
        // toMap keeps the last value for a repeated key. For example, "pg_response_code=F04"
        // becomes the pair pg_response_code to F04.
        return body.split("\n")
            .map { keyValueText -> keyValueText.split("=") }
            .filter { keyValuePair -> keyValuePair.size == 2 }
            .map { keyValuePair -> keyValuePair[0] to keyValuePair[1] }
            .toMap()
    }

    override fun submit(
        card: ForteCard,
        success: (ForteCardToken) -> Unit,
        failure: (ForteFailure) -> Unit
    ) {
        val transactionType = "pg_transaction_type" to "30"
        val forteMerchantApiId = merchantApiId

        val values = card.toParameterMap().toMutableMap()
        // Added after the card fields, so these entries replace any card entry with the same key.
        values += transactionType
        values += "ecom_merchant_api_id" to forteMerchantApiId

        val parameters = values.toMap()

        // enqueue returns at once, and success or failure runs later from Retrofit's callback, not
        // on the caller's stack.
        api.postTransaction(environment.transactionUrl(), parameters).enqueue(createCallback(success, failure))
    }

    fun createCallback(
        success: (ForteCardToken) -> Unit,
        failure: (ForteFailure) -> Unit
    ): Callback<String> {
        return CallbackHandler(failure, success)
    }

    interface ForteApi {
        @FormUrlEncoded
        @POST
        fun postTransaction(
            @Url url: String,
            @FieldMap parameters: Map<String, String>
        ): Call<String>
    }

    private var api: ForteApi = Retrofit.Builder()
            .baseUrl(environment.url)
            .client(OkHttpClient())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build()
            .create(ForteApi::class.java)

    private inner class CallbackHandler(
        private val failure: (ForteFailure) -> Unit,
        private val success: (ForteCardToken) -> Unit
    ) : Callback<String> {
        override fun onFailure(call: Call<String>, t: Throwable) {
            // Network or conversion errors carry only the throwable, with no status or response
            // fields.
            failure(ForteFailure(response = null, httpStatus = null, throwable = t))
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            when {
                response.isSuccessful -> when (val body = response.body()) {
                    // A 2xx reply with no body, or with no pg_onetime_token, fails with an
                    // all-null ForteFailure. Any error details in that body are not passed on.
                    null -> failure(ForteFailure())
                    else -> when (val parsedResponse = parseResponse(body)) {
                        else -> when (val token = parseToken(parsedResponse)) {
                            null -> failure(ForteFailure())
                            else -> success(token)
                        }
                    }
                }
                else -> {
                    // string() consumes the error body, so it is read exactly once here.
                    val errorBody = response.errorBody()?.string()
                    val status = response.code()
                    when (errorBody) {
                        // With no error body, only the status code is reported.
                        null -> failure(ForteFailure(response = null, httpStatus = status))
                        else -> when (val parsedResponse = parseResponse(errorBody)) {
                            else -> failure(parseFailure(status, parsedResponse))
                        }
                    }
                }
            }

        }
    }
}
