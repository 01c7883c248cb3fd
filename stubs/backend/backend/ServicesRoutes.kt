// Backend replacement: the mobile API routes of resident services (rent reporting, renters insurance), state in memory.
package backend

import backend.BackendServer.Companion.long
import backend.BackendServer.Companion.obj
import backend.BackendServer.Companion.parse
import backend.BackendServer.Companion.str
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.Instant
import java.util.UUID
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest

/**
 * Renters insurance: each lease (unit agreement) holds at most one policy of the resident's
 * (RentersInsurancePolicyDTO); CarrierType 1 is a policy bought through the MSI partner, 2 one the
 * resident added. The eligibility follows from it and the property: ProviderType is the policy's
 * CarrierType (0 without), ActivePolicyCount 1 while it is in force; where the property offers MSI's
 * master insurance the resident may buy it in the app (EligibilityLevel 2, else 1) and has two
 * providers to choose from (ProviderCount 2, else 1).
 * Roommates are the other residents of the same unit.
 */
class ServicesRoutes(server: BackendServer) : PartRoutes(server) {
    private companion object {
        const val PORTAL = "Resident/portal/renters-insurance"
        const val MSI_CARRIER = "MSI Renters"
        const val MSI_LIABILITY = 100000.0
    }

    /** Policies by unit agreement id. */
    private val policies = HashMap<Long, JsonObject>()
    private var lastPolicyId = 0

    /** The properties whose leases may buy MSI's master insurance, with its monthly price. */
    private val masterInsurance = mapOf(501L to 11.5, 502L to 9.75)

    /** Seeded residents of a unit who are not app users yet (UserId, Name, FirstName), by unit id. */
    private val housemates = mapOf(3101L to listOf(Triple(7010L, "Lee Park", "Lee")), 3202L to listOf(Triple(7011L, "Rae Kim", "Rae")))

    init {
        // The seeded resident's MSI policy on the Maple Court lease, bought through the partner's page: a year's, in force.
        val self = server.userById(7001)!!
        val start = server.today.minusMonths(6)
        policies[66001] = JsonObject().apply {
            addProperty("Id", ++lastPolicyId); addProperty("Guid", "4c0f6a2e-msi0-4a7b-9d31-66001"); addProperty("AccountId", 4100)
            addProperty("UnitId", 3101); addProperty("CarrierType", 1); addProperty("CarrierName", MSI_CARRIER)
            addProperty("PolicyIdentifier", "MSI-20931"); addProperty("LiabilityLimit", MSI_LIABILITY)
            addProperty("StartDate", "${start}T00:00:00Z"); addProperty("EndDate", "${start.plusYears(1)}T00:00:00Z")
            add("CancelDate", JsonNull.INSTANCE); addProperty("PrimaryNameOfInsured", "Dana Reyes")
            add("PolicyAttachment", JsonNull.INSTANCE)
            add("PolicyUsers", JsonArray().apply { add(person(self, primary = true)) })
        }
    }

    override fun route(call: BackendServer.Call): MockResponse? = with(server) {
        val route = call.route
        return when {
            route == "GET v1/rentersInsurance/eligibility" -> call.lease().let { lease ->
                val policy = policies[lease.agreementId]
                val msiOffered = masterInsurance.containsKey(lease.long("PropertyId"))
                json(200, JsonObject().apply {
                    addProperty("EligibilityLevel", if (msiOffered) 2 else 1)
                    addProperty("ActivePolicyCount", if (policy != null && policy.isActive()) 1 else 0)
                    addProperty("ProviderCount", if (msiOffered) 2 else 1)
                    addProperty("ProviderType", policy?.long("CarrierType") ?: 0)
                })
            }
            route == "GET v1/rentersInsurance/policies/self" ->
                policies[call.lease().agreementId]?.let { json(200, it) } ?: apiError(404, "No renters insurance policy on this lease")
            route == "POST v2/rentersInsurance/policies" -> call.lease().let { lease ->
                if (policies.containsKey(lease.agreementId)) fail(409, "This lease already has a policy")
                val policy = JsonObject().apply {
                    addProperty("Id", ++lastPolicyId)
                    addProperty("Guid", UUID.randomUUID().toString())
                    addProperty("AccountId", call.account.long("AccountId"))
                    addProperty("UnitId", lease.long("UnitId"))
                    addProperty("CarrierType", 2)
                    add("CancelDate", JsonNull.INSTANCE)
                    addProperty("PrimaryNameOfInsured", call.user.obj("User").str("DisplayName"))
                }
                apply(policy, parse(call.body), call.user.obj("User").long("Id"), lease)
                policies[lease.agreementId] = policy
                json(201, policy)
            }
            route.startsWith("PUT v2/rentersInsurance/policies/") && route.endsWith("/policyUsers") -> call.lease().let { lease ->
                val policy = owned(lease, call.url.pathSegments.let { it[it.size - 2] })
                val users = JsonParser.parseString(call.body).asJsonArray.map { it.asJsonObject.long("UserId") }
                policy.add("PolicyUsers", policyUsers(users, call.user.obj("User").long("Id"), lease))
                json(200, policy["PolicyUsers"])
            }
            route.startsWith("PUT v2/rentersInsurance/policies/") -> call.lease().let { lease ->
                val policy = owned(lease, call.url.pathSegments.last())
                val selfId = call.user.obj("User").long("Id")
                apply(policy, parse(call.body), selfId, lease)
                // A resident who takes themself off the policy no longer has it on this lease.
                if (policy.getAsJsonArray("PolicyUsers").none { it.asJsonObject.long("UserId") == selfId }) policies.remove(lease.agreementId)
                json(200, policy)
            }
            route.startsWith("DELETE v2/rentersInsurance/policies/") -> call.lease().let { lease ->
                owned(lease, call.url.pathSegments.last())
                policies.remove(lease.agreementId)
                noContent()
            }
            // The property reminds the residents of a lease that no policy covers now (MainActivity's hints).
            route == "GET v2/rentersInsurance/reminders" -> call.lease().let { lease ->
                json(200, JsonObject().apply { addProperty("ShouldResidentsSeeReminders", policies[lease.agreementId]?.isActive() != true) })
            }
            route == "GET v1/rentersInsurance/roommates" -> call.lease().let { lease ->
                json(200, JsonArray().apply { roommates(lease, call.user.obj("User").long("Id")).forEach { add(it) } })
            }
            // The account's site settings; its renters-insurance page is the portal's below, for the lease asked on.
            route == "GET v2/siteSettings" -> json(200, call.account.obj("SiteSettings").deepCopy().apply {
                runCatching { call.lease() }.getOrNull()?.let { lease ->
                    addProperty("RentersInsuranceUrl", "${url}$PORTAL?lease=${lease.agreementId}&token=[USERTOKEN]")
                }
            })
            route == "GET v2/masterInsuranceSettings" -> call.lease().let { lease ->
                val price = masterInsurance[lease.long("PropertyId")]
                json(200, JsonObject().apply {
                    addProperty("IsEligible", price != null)
                    add("MasterInsurancePolicy", price?.let {
                        JsonObject().apply {
                            addProperty("Id", lease.long("PropertyId"))
                            addProperty("MsiPropertyManagerId", call.account.long("AccountId"))
                            addProperty("ProductPriceId", 1)
                            add("ProductPrice", JsonObject().apply { addProperty("Id", 1); addProperty("ProductName", MSI_CARRIER); addProperty("Price", it) })
                        }
                    } ?: JsonNull.INSTANCE)
                })
            }
            else -> rentReporting(call)
        }
    }

    /**
     * The property's web portal's renters-insurance pages, which the app opens in its web view with
     * the resident's one-off token (GET v1/users/self/token) and the lease: MSI's offer for the
     * lease, its purchase (an MSI policy on the lease from today for a year, the insured named on
     * the page) and the confirmation page, on which the app's web view closes.
     */
    override fun unsigned(request: RecordedRequest): MockResponse? = with(server) {
        val url = request.requestUrl!!
        val path = url.encodedPath.trim('/')
        if (path != PORTAL && path != "$PORTAL/confirmation") return null
        val user = url.queryParameter("token")?.let { residentTokens[it] }?.let { userById(it) }
            ?: return page(401, "Renters insurance", "This link has expired: open renters insurance in the app again.")
        val lease = leases.firstOrNull { it.long("UserId") == user.id && it.agreementId.toString() == url.queryParameter("lease") }
            ?: return page(404, "Renters insurance", "This lease is not one of yours.")
        val address = lease.agreement.obj("UnitAddress").let { "${it.str("Line1")}, ${it.str("Line2")}" }
        val policy = policies[lease.agreementId]
        val price = masterInsurance[lease.long("PropertyId")]
        return when {
            path.endsWith("/confirmation") -> policy?.takeIf { it.long("CarrierType") == 1L }
                ?.let { page(200, "You are covered", "MSI policy ${it.str("PolicyIdentifier")} covers $address from ${it.str("StartDate")!!.take(10)}.") }
                ?: page(404, "Renters insurance", "No MSI policy covers $address.")
            // MSI's policy takes the place of another carrier's that the resident had added.
            policy?.long("CarrierType") == 1L -> page(409, "Renters insurance", "MSI already covers $address (${policy.str("PolicyIdentifier")}).")
            price == null -> page(404, "Renters insurance", "MSI's renters insurance is not offered at $address.")
            request.method == "GET" -> page(200, "Renters insurance from MSI", "$address: ${"$%.2f".format(price)} a month, liability up to ${"$%,.0f".format(MSI_LIABILITY)}.",
                "<form method=\"post\"><input name=\"insured\" value=\"${user.obj("User").str("DisplayName")}\"><button type=\"submit\">Buy this policy</button></form>")
            else -> {
                val insured = BackendServer.form(request.body.clone().readUtf8())["insured"]?.trim()
                if (insured.isNullOrEmpty()) return page(422, "Renters insurance from MSI", "The name of the insured is required.")
                val start = java.time.LocalDate.now(java.time.ZoneOffset.UTC)
                policies[lease.agreementId] = JsonObject().apply {
                    addProperty("Id", ++lastPolicyId); addProperty("Guid", UUID.randomUUID().toString()); addProperty("AccountId", user.long("AccountId"))
                    addProperty("UnitId", lease.long("UnitId")); addProperty("CarrierType", 1); addProperty("CarrierName", MSI_CARRIER)
                    addProperty("PolicyIdentifier", "MSI-${20930 + lastPolicyId}"); addProperty("LiabilityLimit", MSI_LIABILITY)
                    addProperty("StartDate", "${start}T00:00:00Z"); addProperty("EndDate", "${start.plusYears(1)}T00:00:00Z")
                    add("CancelDate", JsonNull.INSTANCE); addProperty("PrimaryNameOfInsured", insured)
                    add("PolicyAttachment", JsonNull.INSTANCE)
                    add("PolicyUsers", JsonArray().apply { add(person(user, primary = true)) })
                }
                MockResponse().setResponseCode(302).setHeader("Location", url.newBuilder().addPathSegment("confirmation").build())
            }
        }
    }

    private fun page(code: Int, title: String, text: String, form: String = "") = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "text/html; charset=utf-8")
        .setBody("<!DOCTYPE html><html><body><h1>$title</h1><p>${text.replace("&", "&amp;").replace("<", "&lt;")}</p>$form</body></html>")

    // Rent reporting: one package (PricingPackageId 1) where the property turns it on. Statuses are
    // the app's RentReportingStatus codes (0 processing, 1 active, 3 cancelled by the resident, 6
    // payment declined): a lease's subscription has none until it is purchased (the settings carry
    // no SubscriptionStatus and GET self answers 404), and is purchased only when a payment is
    // confirmed, which the payment sheet's stand-in never does. The seeded resident bought hers on
    // the Riverside Lofts lease two months ago (its next payment 27 days after the server's first
    // day). An automatic subscription (SubscriptionTypeId 2) is one the property enrols a lease in
    // and pays for (autoSubscribed).
    private val rentReportingProperties = setOf(501L, 502L)
    private val rentPackage = JsonObject().apply {
        addProperty("Id", 1); addProperty("Name", "Rent reporting"); addProperty("Description", "Monthly rent reporting to the credit bureaus")
        addProperty("Amount", 9.95); addProperty("EstimatedTax", 0.6); addProperty("IsActive", true); addProperty("SubscriptionTerm", 1)
    }
    private val subscriptions = HashMap<Long, JsonObject>() // by unit agreement id
    private val autoSubscriptions = HashMap<Long, JsonObject>() // by unit agreement id
    private val paymentIntents = HashMap<String, JsonObject>()
    private val intentSubscriptions = HashMap<String, JsonObject>() // payment intent id -> the subscription it buys
    private val setupIntents = HashMap<String, Long>() // client secret -> unit agreement id
    private var lastIntentId = 0L

    init {
        val self = server.userById(7001)!!
        val next = server.today.plusDays(27)
        subscriptions[66002] = JsonObject().apply {
            addProperty("Id", 9002); addProperty("UserLeaseId", 88002); addProperty("AccountId", 4100)
            addProperty("SubscriptionTypeId", 1); addProperty("PricingPackageId", 1)
            add("RentReportingPackage", rentPackage); addProperty("Email", self.obj("User").str("Email"))
            addProperty("SubscriptionStatusId", 1); addProperty("SubscriptionStatus", "Active"); addProperty("CardLast4", "4242")
            addProperty("StartDate", "${next.minusMonths(3)}T00:00:00Z"); addProperty("LastSuccessfulPaymentDate", "${next.minusMonths(1)}T00:00:00Z")
            addProperty("NextPaymentDate", "${next}T00:00:00Z")
        }
    }

    private fun subscriptionOf(call: BackendServer.Call): JsonObject {
        val lease = call.lease()
        if (lease.long("PropertyId") !in rentReportingProperties) server.fail(404, "Rent reporting is not offered on this lease")
        return subscriptions.getOrPut(lease.agreementId) {
            JsonObject().apply {
                addProperty("Id", 9000 + lease.agreementId % 1000); addProperty("UserLeaseId", lease.long("UserUnitAgreementId"))
                addProperty("AccountId", call.account.long("AccountId"))
                addProperty("SubscriptionTypeId", 1); addProperty("PricingPackageId", 1)
                add("RentReportingPackage", rentPackage); addProperty("Email", call.user.obj("User").str("Email"))
            }
        }
    }

    private fun rentReporting(call: BackendServer.Call): MockResponse? = with(server) {
        val route = call.route
        return when {
            route == "GET v1/rentReportingSettings" -> call.lease().let { lease ->
                val offered = lease.long("PropertyId") in rentReportingProperties
                val subscription = if (offered) subscriptionOf(call) else null
                val status = subscription?.status()
                val autoStatus = autoSubscriptions[lease.agreementId]?.status()
                json(200, JsonObject().apply {
                    addProperty("Amount", if (offered) rentPackage["Amount"].asDouble else null)
                    // Eligible to sign up (the dashboard's, tabs' and services' offer): offered, and no
                    // subscription of the lease processing, active or declined (the card shows that one).
                    val live = setOf(0, 1, 6)
                    addProperty("IsEnabledByPM", offered); addProperty("IsEligible", offered && status !in live && autoStatus !in live)
                    addProperty("IsAutoSubscriptionEligible", autoStatus != null)
                    // The app reads this flag as the automatic subscription's (it sets it from that one's
                    // status: active or payment declined).
                    addProperty("DoesResidentHaveActiveSubscription", autoStatus in setOf(1, 6))
                    addProperty("DoesResidentHaveAutoSubscriptionActive", autoStatus == 1); addProperty("IsResidentToBeReminded", false)
                    addProperty("SubscriptionStatus", status); addProperty("AutoSubscriptionStatus", autoStatus)
                    addProperty("SubscriptionId", subscription?.takeIf { status != null }?.long("Id")); addProperty("SubscriptionTypeId", subscription?.long("SubscriptionTypeId"))
                })
            }
            route == "GET v1/rentReportingSubscriptions/self" ->
                subscriptionOf(call).takeIf { it.status() != null }?.let { json(200, it) } ?: apiError(404, "No rent-reporting subscription on this lease")
            route.startsWith("PUT v1/rentReportingSubscriptions/") -> {
                val subscription = subscriptionOf(call)
                if (call.url.pathSegments.last() != subscription.long("Id").toString()) fail(404, "No such subscription")
                val status = parse(call.body).long("Status").toInt()
                // Only an active subscription can be cancelled; activation comes with a confirmed payment.
                if (status != 3 || subscription.status() !in setOf(1, 6)) fail(422, "The subscription cannot change to status $status")
                subscription.addProperty("SubscriptionStatusId", 3); subscription.addProperty("SubscriptionStatus", "CanceledUserInitiated")
                subscription.addProperty("EndDate", Instant.now().toString())
                json(200, subscription)
            }
            route == "GET v1/rentReportingAutoSubscriptions/self" ->
                autoSubscriptions[call.lease().agreementId]?.let { json(200, it) } ?: apiError(404, "No automatic subscription on this lease")
            route == "POST v1/paymentIntents" -> {
                val request = parse(call.body)
                if (request.long("PricingPackageId") != rentPackage.long("Id")) fail(422, "Unknown pricing package")
                val subscription = subscriptionOf(call)
                val id = "pi_p10_${++lastIntentId}"
                val amount = rentPackage["Amount"].asDouble
                val tax = rentPackage["EstimatedTax"].asDouble
                val intent = JsonObject().apply {
                    addProperty("Id", lastIntentId); addProperty("Amount", amount); addProperty("FeeAmount", 0.0)
                    addProperty("ClientSecret", "${id}_secret_${newToken().take(12)}"); addProperty("PaymentIntentId", id)
                    add("PaymentMethodTypes", JsonArray().apply { add("card") }); addProperty("Tax", tax); addProperty("TotalAmount", amount + tax)
                }
                paymentIntents[id] = intent
                intentSubscriptions[id] = subscription
                json(200, intent)
            }
            route.startsWith("PUT v1/paymentIntents/") -> {
                paymentIntents[call.url.pathSegments.last()] ?: fail(404, "No such payment intent")
                val edit = parse(call.body)
                if (edit.str("Email").isNullOrBlank() || edit.str("Phone").isNullOrBlank() || edit.str("BirthDate") == null) {
                    fail(422, "Email, phone and date of birth are required")
                }
                subscriptionOf(call).apply { addProperty("Email", edit.str("Email")); addProperty("Phone", edit.str("Phone")) }
                noContent()
            }
            route == "POST v1/setupIntents" -> {
                val lease = call.lease()
                // The app hands this to the payment sheet as the setup intent's client secret.
                val secret = "seti_p10_${++lastIntentId}_secret_${newToken().take(12)}"
                setupIntents[secret] = lease.agreementId
                json(200, JsonObject().apply { addProperty("SetupIntentId", secret) })
            }
            route == "PUT v1/rentReportingScheduledPayments/self" -> {
                val secret = parse(call.body).str("SetupIntentClientSecret")
                if (secret == null || setupIntents[secret] != call.lease().agreementId) fail(422, "No confirmed card setup for this lease")
                noContent()
            }
            else -> null
        }
    }

    private val JsonObject.agreementId get() = obj("UnitAgreement").long("Id")

    /**
     * What the payment service tells the backend once it has taken the payment of
     * [paymentIntentId] (a test's own call: the payment sheet's stand-in takes no payment): the
     * subscription it buys becomes active (1), paid by the card ending 4242, its next payment a
     * month on.
     */
    fun paymentSucceeded(paymentIntentId: String) = synchronized(server) {
        val subscription = intentSubscriptions[paymentIntentId] ?: error("No such payment intent: $paymentIntentId")
        val now = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS)
        subscription.addProperty("SubscriptionStatusId", 1); subscription.addProperty("SubscriptionStatus", "Active")
        subscription.addProperty("StartDate", now.toString()); subscription.addProperty("LastSuccessfulPaymentDate", now.toString())
        subscription.addProperty("NextPaymentDate", now.plus(java.time.Duration.ofDays(30)).toString())
        subscription.addProperty("CardLast4", "4242")
    }

    /**
     * What the payment service tells the backend of [paymentIntentId] when the payment method is
     * one that settles later (a bank debit, which the sheet allows): the subscription it buys is
     * processing (0) until then.
     */
    fun paymentProcessing(paymentIntentId: String) = synchronized(server) {
        val subscription = intentSubscriptions[paymentIntentId] ?: error("No such payment intent: $paymentIntentId")
        subscription.addProperty("SubscriptionStatusId", 0); subscription.addProperty("SubscriptionStatus", "Processing")
        subscription.addProperty("StartDate", Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString())
    }

    /**
     * What the property's automatic enrolment does (on the manager's side, not the app's): the
     * lease [unitAgreementId] gets an automatic subscription, active, paid by the property's card
     * ending 1881, its next payment a month on.
     */
    fun autoSubscribed(unitAgreementId: Long) = synchronized(server) {
        val lease = server.leases.first { it.long("UserId") == 7001L && it.obj("UnitAgreement").long("Id") == unitAgreementId }
        val now = Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS)
        autoSubscriptions[unitAgreementId] = JsonObject().apply {
            addProperty("Id", 9500 + unitAgreementId % 1000); addProperty("UserLeaseId", lease.long("UserUnitAgreementId"))
            addProperty("AccountId", 4100); addProperty("SubscriptionTypeId", 2); addProperty("PricingPackageId", 1)
            add("RentReportingPackage", rentPackage); addProperty("SubscriptionStatusId", 1); addProperty("SubscriptionStatus", "Active")
            addProperty("CardLast4", "1881"); addProperty("StartDate", now.toString()); addProperty("LastSuccessfulPaymentDate", now.toString())
            addProperty("NextPaymentDate", now.plus(java.time.Duration.ofDays(30)).toString())
        }
    }

    /** A subscription's status in the app's RentReportingStatus codes; null until it is purchased. */
    private fun JsonObject.status(): Int? = get("SubscriptionStatusId")?.takeUnless { it.isJsonNull }?.asInt

    private fun JsonObject.isActive(): Boolean {
        val now = Instant.now()
        fun date(key: String) = str(key)?.let { Instant.parse(it) }
        return date("CancelDate") == null && date("StartDate")?.isAfter(now) != true && date("EndDate")?.isBefore(now) != true
    }

    /** The lease's policy, when its guid is [guid]. */
    private fun owned(lease: JsonObject, guid: String): JsonObject =
        policies[lease.agreementId]?.takeIf { it.str("Guid") == guid } ?: server.fail(404, "No such policy on this lease")

    /**
     * A ModifyRentersInsurancePolicyDTO onto [policy]: carrier, number and dates required, the end
     * after the start; a policy the resident adds (CarrierType 2) needs its declaration file.
     */
    private fun apply(policy: JsonObject, update: JsonObject, selfId: Long, lease: JsonObject) {
        val carrier = update.str("CarrierName")?.takeIf { it.isNotBlank() } ?: server.fail(422, "The carrier name is required")
        val number = update.str("PolicyIdentifier")?.takeIf { it.isNotBlank() } ?: server.fail(422, "The policy number is required")
        val start = update.str("StartDate")?.let { Instant.parse(it) } ?: server.fail(422, "The start date is required")
        val end = update.str("EndDate")?.let { Instant.parse(it) } ?: server.fail(422, "The end date is required")
        if (!end.isAfter(start)) server.fail(422, "The end date must be after the start date")
        val limit = update["LiabilityLimit"]?.takeUnless { it.isJsonNull }?.asDouble
        if (limit != null && limit < 0) server.fail(422, "The liability limit cannot be negative")
        policy.addProperty("CarrierName", carrier)
        policy.addProperty("PolicyIdentifier", number)
        policy.addProperty("StartDate", start.toString())
        policy.addProperty("EndDate", end.toString())
        policy.addProperty("LiabilityLimit", limit)
        val attachment = update["PolicyAttachment"]?.takeUnless { it.isJsonNull }?.asJsonObject
        if (policy.long("CarrierType") == 2L && attachment?.str("PhysicalFileName") == null) server.fail(422, "The declaration file is required")
        policy.add("PolicyAttachment", attachment ?: JsonNull.INSTANCE)
        val ids = update["PolicyUserIds"]?.takeUnless { it.isJsonNull }?.asJsonArray?.map { it.asLong }.orEmpty()
        policy.add("PolicyUsers", policyUsers(ids, selfId, lease))
    }

    /** The resident (primary, admin) and the roommates among [ids]; anyone else is refused. */
    private fun policyUsers(ids: List<Long>, selfId: Long, lease: JsonObject): JsonArray {
        val roommates = roommates(lease, selfId)
        ids.filter { it != selfId }.firstOrNull { id -> roommates.none { it.long("UserId") == id } }
            ?.let { server.fail(422, "User $it is not a roommate on this lease") }
        return JsonArray().apply {
            if (selfId in ids) add(person(server.userById(selfId)!!, primary = true))
            roommates.filter { it.long("UserId") in ids }.forEach { add(it.deepCopy().apply { addProperty("IsMember", true) }) }
        }
    }

    private fun roommates(lease: JsonObject, selfId: Long): List<JsonObject> = server.leases
        .filter { it.long("UnitId") == lease.long("UnitId") && it.long("UserId") != selfId }
        .mapNotNull { server.userById(it.long("UserId")) }
        .map { person(it, primary = false) } +
        housemates[lease.long("UnitId")].orEmpty().map { (id, name, first) ->
            JsonObject().apply {
                addProperty("UserId", id); addProperty("Name", name); addProperty("FirstName", first)
                addProperty("IsPrimary", false); addProperty("IsActive", true); addProperty("IsAdmin", false); addProperty("IsMember", false)
            }
        }

    private fun person(user: JsonObject, primary: Boolean) = JsonObject().apply {
        addProperty("UserId", user.obj("User").long("Id"))
        addProperty("Name", user.obj("User").str("DisplayName"))
        addProperty("FirstName", user.str("FirstName"))
        addProperty("IsPrimary", primary)
        addProperty("IsActive", true)
        addProperty("IsAdmin", primary)
        addProperty("IsMember", primary)
    }
}
