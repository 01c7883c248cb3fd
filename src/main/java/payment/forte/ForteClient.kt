package payment.forte

import ee.E_2
import Of.d_2
import Of.f_2
import Of.w_2
import Of.x_2
import Rf.k_2
import Sf.e_2
import Sf.o_2
import Sf.y_2

class ForteClient(private val environment: ForteEnvironment, private val merchantApiId: String) :
    ICreditCardValidator {

    private fun parseToken(responseMap: Map<String, String>) =
        responseMap["pg_onetime_token"]?.let { onetimeToken ->
            val forteToken = ForteCardToken(onetimeToken)
            forteToken
        }

    /**
     * Built from a parsed error body: pg_response_type becomes response and pg_response_code the
     * error code.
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
        // E.g. "INVALID FIELD VALUE:ecom_payment_card_number" gives "ecom_payment_card_number";
        // extra colons split into more parts and give null.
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
            // Any other code, including null, gives no field.
            errorCode != "F04" -> null
            else -> extractFieldErrorLine()
        }
    }

    // The response body holds one "key=value" pair per line.
    private fun parseResponse(body: String): Map<String, String> {
        // Lines without exactly one '=' are dropped, so a value containing '=' is lost; a repeated
        // key keeps its last value.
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
        values += transactionType
        values += "ecom_merchant_api_id" to forteMerchantApiId

        val parameters = values.toMap()

        api.postTransaction(environment.transactionUrl(), parameters).O0(createCallback(success, failure))
    }

    fun createCallback(
        success: (ForteCardToken) -> Unit,
        failure: (ForteFailure) -> Unit
    ): f_2<String> {
        return CallbackHandler(failure, success)
    }

    interface ForteApi {
        @e_2
        @o_2
        fun postTransaction(
            @y_2 url: String,
            @Sf.d_2 parameters: Map<String, String>
        ): d_2<String>
    }

    /**
     * Initialized after the constructor properties, so environment.url is already set.
     */
    private var api: ForteApi = x_2.b_2()
            .d(environment.url)
            .g(E_2())
            .b(k_2.f())
            .e()
            .b(ForteApi::class.java)

    /**
     * Inner so it can reach the client's parse helpers.
     */
    private inner class CallbackHandler(
        private val failure: (ForteFailure) -> Unit,
        private val success: (ForteCardToken) -> Unit
    ) : f_2<String> {
        // Reports only the throwable; response and status stay null.
        override fun b(call: d_2<String>, t: Throwable) {
            failure(ForteFailure(response = null, httpStatus = null, throwable = t))
        }

        override fun c(call: d_2<String>, response: w_2<String>) {
            when {
                response.g() -> when (val body = response.a()) {
                    null -> failure(ForteFailure())
                    else -> when (val parsedResponse = parseResponse(body)) {
                        else -> when (val token = parseToken(parsedResponse)) {
                            // A missing pg_onetime_token gives an empty ForteFailure, the same as
                            // a null body.
                            null -> failure(ForteFailure())
                            else -> success(token)
                        }
                    }
                }
                else -> {
                    val errorBody = response.e()?.p()
                    val status = response.b()
                    when (errorBody) {
                        // Without an error body only the status is kept; errorCode and
                        // fieldInError stay null.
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
