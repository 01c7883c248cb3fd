// Backend replacement: the mobile API routes of payments and payment methods, state in memory
// (the one-time payments and their history stay in BackendServer.kt). Per lease: saved payment
// methods (v3/v4, with create, update and delete), scheduled payments (v2), the merchant limits,
// the payment allocation, a payment's detail and the refund settings; card BIN ranges, bank
// routing checks, countries and states. Also the stand-in for Forte's card tokenization
// (BackendServer routes forte/transaction here): a one-time token for the card it was sent.
package backend

import backend.BackendServer.Companion.long
import backend.BackendServer.Companion.parse
import backend.BackendServer.Companion.obj
import backend.BackendServer.Companion.str
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import okhttp3.mockwebserver.MockResponse

class PaymentsRoutes(server: BackendServer) : PartRoutes(server) {
    private val methods = HashMap<Long, MutableList<JsonObject>>() // by unit agreement id
    private val scheduled = HashMap<Long, MutableList<JsonObject>>() // by unit agreement id
    private val refundSettings = HashMap<Long, JsonObject>() // by unit agreement id
    private var lastId = 9000L

    init { // the seeded resident's saved card and checking account, on the first lease
        methodsOf(66001) += JsonObject().apply {
            addProperty("Id", 31); addProperty("PaymentMethodType", 1); addProperty("PaymentDirection", 0)
            addProperty("Last4Digits", "4242"); addProperty("CardType", "Visa"); addProperty("CardName", "Dana Reyes")
            addProperty("ExpirationMonth", 4); addProperty("ExpirationYear", 2029); addProperty("PostalCode", "97205")
        }
        methodsOf(66001) += JsonObject().apply {
            addProperty("Id", 32); addProperty("PaymentMethodType", 2); addProperty("PaymentDirection", 0)
            addProperty("Last4Digits", "6789"); addProperty("ACHPaymentType", "Checking"); addProperty("FirstName", "Dana")
            addProperty("LastName", "Reyes"); addProperty("RoutingNumber", "123000848"); addProperty("AccountNumber", "*****6789")
        }
    }

    companion object {
        /** Single-payment limit of every merchant here, as MerchantLimitsDTO carries it (one-time payments keep to it too). */
        internal const val singleLimit = 5000.0
    }

    override fun route(call: BackendServer.Call): MockResponse? = with(server) {
        val r = call.route
        val seg = call.url.pathSegments.drop(1) // after "resident"
        val agreementId = { call.lease().agreement.long("Id") }
        return when {
            Regex("GET v[34]/paymentMethods").matches(r) -> {
                val direction = call.url.queryParameter("paymentDirection")?.toLong()
                json(200, JsonObject().apply {
                    add("PaymentMethods", JsonArray().apply {
                        methodsOf(agreementId()).filter { direction == null || it.long("PaymentDirection") == direction }
                            .forEach { add(summary(it)) }
                    })
                })
            }
            Regex("GET v3/paymentMethods/\\d+").matches(r) -> json(200, method(agreementId(), seg[2].toLong()))
            Regex("POST v[34]/paymentMethods").matches(r) -> {
                val request = parse(call.body)
                accept(call.lease(), request.long("PaymentMethodType"))
                val method = fromRequest(request).apply { addProperty("Id", ++lastId) }
                methodsOf(agreementId()) += method
                json(200, summary(method))
            }
            Regex("PUT v[34]/paymentMethods/\\d+").matches(r) -> {
                val method = method(agreementId(), seg[2].toLong())
                fromRequest(parse(call.body)).entrySet().filter { !it.value.isJsonNull }.forEach { method.add(it.key, it.value) }
                json(200, summary(method))
            }
            Regex("DELETE v3/paymentMethods/\\d+").matches(r) -> {
                val id = seg[2].toLong()
                methodsOf(agreementId()).remove(method(agreementId(), id))
                // The autopays drawn on that method go with it.
                scheduled[agreementId()]?.removeAll { it.long("PaymentMethodId") == id }
                noContent()
            }
            r == "HEAD v1/scheduledBankPayments" || r == "HEAD v1/scheduledCreditCardPayments" -> {
                val id = call.url.queryParameter("paymentMethodId")?.toLong()
                MockResponse().setResponseCode(200)
                    .setHeader("X-Total-Count", scheduled[agreementId()].orEmpty().count { it.long("PaymentMethodId") == id })
            }
            r == "GET v2/scheduledPayments" ->
                json(200, JsonArray().apply { scheduled[agreementId()].orEmpty().sortedBy { it.str("PaymentDate") }.forEach { add(it) } })
            Regex("GET v2/scheduledPayments/\\d+").matches(r) -> json(200, scheduledPayment(agreementId(), seg[2].toLong()))
            r == "POST v2/scheduledPayments" -> {
                val payment = checkedSchedule(call, parse(call.body))
                val id = ++lastId
                payment.addProperty("Id", id)
                payment.addProperty("ScheduledPaymentId", id)
                scheduled.getOrPut(agreementId()) { mutableListOf() } += payment
                json(200, payment)
            }
            Regex("PUT v2/scheduledPayments/\\d+").matches(r) -> {
                val payment = scheduledPayment(agreementId(), seg[2].toLong())
                checkedSchedule(call, parse(call.body)).entrySet().filter { it.key != "Id" && it.key != "ScheduledPaymentId" }
                    .forEach { payment.add(it.key, it.value) }
                json(200, payment)
            }
            Regex("DELETE v2/scheduledPayments/\\d+").matches(r) -> {
                scheduled[agreementId()]?.remove(scheduledPayment(agreementId(), seg[2].toLong()))
                noContent()
            }
            Regex("GET v1/payments/\\d+").matches(r) -> {
                val journalId = seg[2].toLong()
                json(200, payments[agreementId()].orEmpty().firstOrNull { it.long("JournalId") == journalId }
                    ?: fail(404, "No such payment"))
            }
            Regex("GET v1/merchantLimits/\\d+").matches(r) -> json(200, JsonObject().apply {
                val paid = payments[agreementId()].orEmpty().sumOf { it["Amount"].asDouble }
                addProperty("IncomingTransactionLimit", singleLimit)
                addProperty("OutgoingTransactionLimit", singleLimit)
                addProperty("MonthlyIncomingTransactionLimit", singleLimit * 4)
                addProperty("MonthlyOutgoingTransactionLimit", singleLimit * 4)
                addProperty("HasExceededIncomingMonthlyHardLimit", paid >= singleLimit * 4)
                addProperty("HasExceededOutgoingMonthlyHardLimit", false)
                listOf("ShouldCheckMonthlyIncomingLimit", "ShouldCheckMonthlyOutgoingLimit", "ShouldCheckSingleIncomingLimit",
                    "ShouldCheckSingleOutgoingLimit").forEach { addProperty(it, true) }
            })
            r == "POST v1/paymentInfoAllocation" -> {
                val request = parse(call.body)
                val amount = request["totalAmount"]?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0
                if (amount > singleLimit) fail(422, "The amount is over the merchant's limit of $singleLimit")
                accept(call.lease(), request.long("paymentMethodType"))
                val gl = call.lease().agreement.obj("LeaseAccountDetailsDTO").long("OperatingBankGLAccountId")
                json(200, JsonObject().apply {
                    addProperty("IsSplitPayment", false)
                    addProperty("FeePaymentTargetAccount", gl)
                    addProperty("IsTargetingDepositTrustAccount", false)
                    addProperty("IsTargetingOperatingAccount", true)
                    add("PaymentLineInformationList", JsonArray().apply {
                        add(JsonObject().apply {
                            addProperty("Description", "Rent"); addProperty("Amount", amount); addProperty("TargetAccount", gl)
                        })
                    })
                    addProperty("RequiresNewCCMethodTargetingDta", false)
                })
            }
            // Only these five ranges are served, whereas Mastercard also issues numbers starting
            // 2221 to 2720 and Discover numbers starting 644 to 649 and 65, so such cards find no
            // range here.
            r == "GET v1/creditCardBinRanges" -> json(200, JsonObject().apply {
                add("ValidBinRanges", JsonArray().apply {
                    // Visa 4, Mastercard 51-55, American Express 34 and 37, Discover 6011.
                    listOf(Triple("4", "4", "Visa"), Triple("51", "55", "MasterCard"), Triple("34", "34", "AmericanExpress"),
                        Triple("37", "37", "AmericanExpress"), Triple("6011", "6011", "Discover")).forEach { (from, to, type) ->
                        add(JsonObject().apply {
                            addProperty("From", from.toLong()); addProperty("To", to.toLong()); addProperty("BinLength", from.length)
                            addProperty("CreditCardTypeString", type)
                            addProperty("CreditCardMinLength", if (type == "AmericanExpress") 15 else 16)
                            addProperty("CreditCardMaxLength", if (type == "AmericanExpress") 15 else 16)
                        })
                    }
                })
            })
            r == "POST v1/bankVerification" -> json(200, com.google.gson.JsonPrimitive(routingNumberValid(parse(call.body).str("RoutingNumber"))))
            r == "GET v1/countries" -> json(200, JsonArray().apply {
                countries.forEach { (id, name) -> add(JsonObject().apply {
                    addProperty("Id", id); addProperty("Name", name); addProperty("AddressFormatId", 1); addProperty("IsDefaultCountry", id == 244L)
                }) }
            })
            Regex("GET v1/countries/\\d+/states").matches(r) -> {
                val countryId = seg[2].toLong()
                json(200, JsonArray().apply {
                    states[countryId].orEmpty().forEach { (abbreviation, name) -> add(JsonObject().apply {
                        addProperty("Name", name); addProperty("Abbreviation", abbreviation); addProperty("CountryId", countryId)
                    }) }
                })
            }
            r == "GET v2/refundSettings" -> json(200, refundSettingsOf(agreementId()))
            r == "PUT v2/refundSettings" -> {
                val settings = refundSettingsOf(agreementId())
                // Whether a refund account is saved is the server's to say (the lease's refund-direction bank accounts).
                val change = parse(call.body).apply { remove("IsACHPaymentMethodSaved") }
                if (change.long("PreferredRefundMethod") == 2L && !settings["IsACHPaymentMethodSaved"].asBoolean) { // 2: direct deposit
                    fail(422, "A bank account is needed for direct-deposit refunds")
                }
                change.entrySet().forEach { settings.add(it.key, it.value) }
                json(200, settings)
            }
            else -> null
        }
    }

    /** Forte's one-time card token (pg_transaction_type 30) for the card the form carries, in Forte's key=value lines. */
    internal fun forte(form: Map<String, String>): MockResponse {
        val number = form["ecom_payment_card_number"].orEmpty()
        val valid = number.length in 13..19 && number.all { it.isDigit() } && luhn(number) && form["ecom_merchant_api_id"] != null
        return if (form["pg_transaction_type"] != "30" || !valid) {
            MockResponse().setResponseCode(400)
                .setBody("pg_response_type=E\npg_response_code=F04\npg_response_description=INVALID FIELD VALUE:ecom_payment_card_number")
        } else {
            MockResponse().setResponseCode(200).setBody(
                "pg_response_type=A\npg_response_code=A01\npg_onetime_token=ott_${number.takeLast(4)}_${++lastId}\npg_last4=${number.takeLast(4)}"
            )
        }
    }

    private fun luhn(number: String) = number.reversed().mapIndexed { i, c ->
        val d = c - '0'
        if (i % 2 == 1) (d * 2).let { if (it > 9) it - 9 else it } else d
    }.sum() % 10 == 0

    /** An ABA routing number: nine digits whose weighted sum (3, 7, 1) is a multiple of 10. */
    private fun routingNumberValid(routing: String?): Boolean {
        if (routing == null || routing.length != 9 || !routing.all { it.isDigit() }) return false
        val weights = listOf(3, 7, 1)
        return routing.mapIndexed { i, c -> (c - '0') * weights[i % 3] }.sum() % 10 == 0
    }

    private fun BackendServer.accept(lease: JsonObject, type: Long) {
        val details = lease.agreement.obj("LeaseAccountDetailsDTO")
        val key = when (type) { 1L -> "IsCCEnabled"; 2L -> "IsEFTEnabled"; else -> null }
        if (key == null || details[key]?.takeUnless { it.isJsonNull }?.asBoolean != true) {
            fail(422, "This lease does not accept payments of that type")
        }
    }

    private fun BackendServer.checkedSchedule(call: BackendServer.Call, payment: JsonObject): JsonObject {
        val method = method(call.lease().agreement.long("Id"), payment.long("PaymentMethodId"))
        accept(call.lease(), method.long("PaymentMethodType"))
        val amount = payment["Amount"]?.takeUnless { it.isJsonNull }?.asDouble
        if (amount != null && amount <= 0.0) fail(422, "The amount must be more than 0")
        // An autopay of the balance is capped by its MaxAmount, which the limit holds as well.
        val cap = payment["MaxAmount"]?.takeUnless { it.isJsonNull }?.asDouble
        if (maxOf(amount ?: 0.0, cap ?: 0.0) > singleLimit) fail(422, "The amount is over the merchant's limit of $singleLimit")
        payment.addProperty("PaymentMethodType", method.long("PaymentMethodType"))
        payment.add("Amount", payment["Amount"] ?: JsonNull.INSTANCE) // as the server answers every field: null for the balance
        payment.addProperty("PaymentMethodDisplayNumber", method.str("Last4Digits"))
        payment.addProperty("PaymentMethodName", summary(method).str("AccountType")) // the type the app reads it as ("Visa", "Checking")
        payment.add("PayeeName", call.user.user["DisplayName"])
        return payment
    }

    private fun methodsOf(agreementId: Long) = methods.getOrPut(agreementId) { mutableListOf() }

    /** How a payment made with saved method [id] names it in the history ("Visa 4242"), or null for none saved. */
    internal fun methodName(agreementId: Long, id: Long) =
        methodsOf(agreementId).firstOrNull { it.long("Id") == id }?.let { summary(it) }?.let { "${it.str("AccountType")} ${it.str("DisplayNumber")}" }

    private fun BackendServer.method(agreementId: Long, id: Long) =
        methodsOf(agreementId).firstOrNull { it.long("Id") == id } ?: fail(404, "No such payment method")

    private fun BackendServer.scheduledPayment(agreementId: Long, id: Long) =
        scheduled[agreementId].orEmpty().firstOrNull { it.long("Id") == id } ?: fail(404, "No such scheduled payment")

    private fun refundSettingsOf(agreementId: Long) = refundSettings.getOrPut(agreementId) {
        JsonObject().apply {
            addProperty("IsACHRefundEnabled", true)
            addProperty("DisplayRefundSetupReminders", true)
            addProperty("PreferredRefundMethod", 1) // by check (DisbursementType)
            add("ForwardingAddress", null)
            addProperty("IsForwardingAddressVerified", false)
        }
    }.apply { addProperty("IsACHPaymentMethodSaved", methodsOf(agreementId).any { it.long("PaymentDirection") == 1L && it.long("PaymentMethodType") == 2L }) }

    /** A stored method (PaymentMethodDetailDTO) from a PaymentMethodRequestDTO: the account number is kept as its last four digits. */
    private fun fromRequest(request: JsonObject) = JsonObject().apply {
        request.entrySet().filter { it.key != "AccountNumber" && it.key != "BillingAddress" }.forEach { add(it.key, it.value) }
        request.str("AccountNumber")?.let { addProperty("Last4Digits", it.takeLast(4)); addProperty("AccountNumber", "*****" + it.takeLast(4)) }
        if (!has("PaymentDirection")) addProperty("PaymentDirection", 0)
    }

    /** PaymentMethodSummaryDTO of a stored method. */
    private fun summary(method: JsonObject) = JsonObject().apply {
        val card = method.long("PaymentMethodType") == 1L
        addProperty("Id", method.long("Id"))
        addProperty("PaymentMethodType", method.long("PaymentMethodType"))
        // The processor's short keys: visa, mast, disc for cards, C and S for checking and savings.
        val type = if (card) method.str("CardType") ?: "Visa" else if (method.str("ACHPaymentType") == "Savings") "Savings" else "Checking"
        addProperty("AccountTypeShort", mapOf("Visa" to "visa", "MasterCard" to "mast", "Discover" to "disc", "Checking" to "C", "Savings" to "S")[type] ?: type)
        addProperty("AccountType", type)
        addProperty("DisplayNumber", method.str("Last4Digits"))
        add("ExpirationYear", method["ExpirationYear"])
        add("ExpirationMonth", method["ExpirationMonth"])
        addProperty("PaymentDirection", method.long("PaymentDirection"))
        add("BillingAddressId", null)
    }

    private val countries = listOf(244L to "United States", 43L to "Canada") // the app's ids (AddressFormPresenter)
    private val states = mapOf(
        244L to listOf("CA" to "California", "NY" to "New York", "OR" to "Oregon", "TX" to "Texas", "WA" to "Washington"),
        43L to listOf("BC" to "British Columbia", "ON" to "Ontario", "QC" to "Quebec"),
    )
}
