// Stands in for the two servers the app talks to, on loopback: the auth server (connect/authorize
// in a browser, connect/token, connect/revoke: OAuth2 authorization code with PKCE S256, refresh
// and revoke) and the resident mobile API (resident/v1/..., resident/v2/...: the endpoints that
// sign-in, registration, password reset, the lease picker and the start of a session call, and
// one-time payments with the payment history).
// State comes from seed.json beside this file and lives in memory; every answer is computed from
// it and the request. JSON uses the names of the app's DTOs (com.almedor.resident.data).
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.InetAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.CountDownLatch
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class BackendServer private constructor(seed: JsonObject) : Dispatcher() {

    private class Grant(val userId: Long, val clientId: String, val redirectUri: String, val challenge: String,
                        val scope: String, val expiresAt: Long)
    private class Session(val userId: Long, val clientId: String, val scope: String)
    private class Access(val userId: Long, val refreshToken: String, val expiresAt: Long)
    private class Link(val kind: String, val userId: Long, val email: String)
    internal class Failure(val response: MockResponse) : Exception()

    /** One signed-in call to the mobile API, as a part's routes (PartRoutes.kt) see it. */
    class Call(val route: String, val request: RecordedRequest, val body: String, val user: JsonObject,
               val account: JsonObject, val lease: () -> JsonObject) {
        val url: HttpUrl get() = request.requestUrl!!
    }

    internal val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val signingKey = ByteArray(32).also { random.nextBytes(it) }
    private val accessSeconds = seed["accessTokenSeconds"]?.asLong ?: 3600L
    internal val accounts = seed.objects("accounts")
    internal val properties = seed.objects("properties")
    internal val users = seed.objects("users")
    internal val leases = seed.objects("leases")
    private val codes = HashMap<String, Grant>()
    private val sessions = HashMap<String, Session>()
    private val accessTokens = HashMap<String, Access>()
    private val links = HashMap<String, Link>()
    private val mailbox = HashMap<String, String>()
    private val devices = HashMap<String, JsonObject>()
    internal val residentTokens = HashMap<String, Long>()
    internal val payments = HashMap<Long, MutableList<JsonObject>>() // by unit agreement id
    private var lastJournalId = 0
    private val server = MockWebServer().also { it.dispatcher = this }
    /** The day (UTC) the server starts: the seed's coming dates (events, a due date, a policy in force, a next payment) count from it. */
    val today: java.time.LocalDate = java.time.LocalDate.now(java.time.ZoneOffset.UTC)
    /** The routes of each part of the app, each with its own state (PartRoutes.kt); asked in turn before a 404. */
    private val parts: List<PartRoutes> = listOf(FilesRoutes(this), PaymentsRoutes(this), ServicesRoutes(this),
        RequestsRoutes(this), CommunityRoutes(this), SettingsRoutes(this))

    /** The files part's routes (the other parts' seeded files are stored there). */
    val files: FilesRoutes get() = parts.filterIsInstance<FilesRoutes>().single()

    /** The services part's routes (rent reporting's payment confirmations come through it). */
    val services: ServicesRoutes get() = parts.filterIsInstance<ServicesRoutes>().single()

    /** Base URL of both servers, ending in "/": connect/... and resident/... lie under it. Read once at start:
     *  MockWebServer's url() takes the lock that its shutdown holds while it waits for an answer being computed. */
    lateinit var url: String
        private set

    /** The link of the last registration or password-reset mail "sent" to [email] (each is printed as it goes). */
    @Synchronized fun mailTo(email: String): String? = mailbox[email.lowercase()]

    fun close() = server.shutdown()

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) {
        val url = request.requestUrl!!
        val path = url.encodedPath.trim('/')
        val body = request.body.clone().readUtf8()
        try {
            when {
                path == "connect/authorize" -> authorize(request.method!!, url, form(body))
                path == "connect/token" && request.method == "POST" -> token(form(body))
                path == "connect/revoke" && request.method == "POST" -> revoke(form(body))
                path == "connect/forgot-password" -> forgotPassword(request.method!!, form(body))
                path.startsWith("mail/") -> mailPage(URLDecoder.decode(path.removePrefix("mail/"), "UTF-8"))
                path == "forte/transaction" && request.method == "POST" -> parts.filterIsInstance<PaymentsRoutes>().single().forte(form(body))
                // -Dbackend.outage=503 (or 500, 504): the mobile API is down, as the app's outage page expects
                path.startsWith("resident/") && System.getProperty("backend.outage") != null ->
                    apiError(System.getProperty("backend.outage").toInt(), "The service is down for maintenance")
                path.startsWith("resident/") -> resident("${request.method} ${path.removePrefix("resident/")}", request, body)
                else -> parts.firstNotNullOfOrNull { it.unsigned(request) } ?: apiError(404, "No such endpoint: ${request.method} /$path")
            }
        } catch (e: Failure) {
            e.response
        } catch (e: RuntimeException) { // a body that is not the JSON the endpoint reads
            apiError(400, "Malformed request: ${e.message}")
        }
    }

    // ---------------------------------------------------------------- auth server

    private fun authorize(method: String, url: HttpUrl, posted: Map<String, String>): MockResponse {
        val q = { name: String -> url.queryParameter(name) }
        val clientId = q("client_id")
        val redirectUri = q("redirect_uri")?.toHttpUrlOrNull()
        val challenge = q("code_challenge")
        if (clientId.isNullOrBlank() || redirectUri == null || q("response_type") != "code" ||
            challenge.isNullOrBlank() || q("code_challenge_method") != "S256") {
            return MockResponse().setResponseCode(400)
                .setBody("invalid_request: client_id, response_type=code, redirect_uri, code_challenge and code_challenge_method=S256 are required")
        }
        if (method != "POST") return loginPage(q("email") ?: "", null)
        val email = posted["email"].orEmpty().trim()
        val user = users.firstOrNull { it.user.str("Email").equals(email, true) && it.str("Password") != null }
        if (user == null || user.str("Password") != posted["password"]) {
            return loginPage(email, "The email or password is not correct.")
        }
        val code = newToken()
        codes[code] = Grant(user.id, clientId, q("redirect_uri")!!, challenge, q("scope").orEmpty(),
            System.currentTimeMillis() + 300_000)
        val location = redirectUri.newBuilder().addQueryParameter("code", code)
            .apply { q("state")?.let { addQueryParameter("state", it) } }.build()
        return MockResponse().setResponseCode(302).setHeader("Location", location.toString())
    }

    private fun loginPage(email: String, message: String?): MockResponse {
        val html = "<!DOCTYPE html><html><body><h1>Sign in</h1>" +
            (message?.let { "<p role=\"alert\">${escape(it)}</p>" } ?: "") +
            "<form method=\"post\"><input name=\"email\" type=\"email\" value=\"${escape(email)}\">" +
            "<input name=\"password\" type=\"password\"><button type=\"submit\">Sign in</button></form>" +
            "<a href=\"forgot-password\">Forgot your password?</a></body></html>"
        return htmlPage(html)
    }

    /** The sign-in page's "Forgot your password?": a known address is mailed a reset link, as v1/resetPassword does. */
    private fun forgotPassword(method: String, posted: Map<String, String>): MockResponse {
        val email = posted["email"].orEmpty().trim()
        if (method == "POST" && email.isNotEmpty()) resetMail(email)
        val html = if (method != "POST" || email.isEmpty()) "<!DOCTYPE html><html><body><h1>Reset your password</h1>" +
            (if (method == "POST") "<p role=\"alert\">Enter your e-mail address.</p>" else "") +
            "<form method=\"post\"><input name=\"email\" type=\"email\"><button type=\"submit\">Send link</button></form></body></html>"
        else "<!DOCTYPE html><html><body><h1>Check your e-mail</h1><p>If ${escape(email)} has an account, a link to set a new password is on its way.</p></body></html>"
        return htmlPage(html)
    }

    private fun token(form: Map<String, String>): MockResponse {
        val clientId = form["client_id"] ?: return oauthError("invalid_client", "client_id is required")
        val refreshToken: String
        when (form["grant_type"]) {
            "authorization_code" -> {
                val grant = codes.remove(form["code"].orEmpty())
                    ?: return oauthError("invalid_grant", "unknown or used code")
                val verifier = form["code_verifier"].orEmpty()
                val challenge = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
                when {
                    grant.expiresAt < System.currentTimeMillis() -> return oauthError("invalid_grant", "code expired")
                    grant.clientId != clientId -> return oauthError("invalid_grant", "code issued to another client")
                    grant.redirectUri != form["redirect_uri"] -> return oauthError("invalid_grant", "redirect_uri differs")
                    grant.challenge != challenge -> return oauthError("invalid_grant", "code_verifier does not match")
                }
                // a signed token as the access token is: the debug menu reads its second dot-separated part
                refreshToken = jwt(JsonObject().apply { addProperty("sub", grant.userId); addProperty("jti", newToken()) })
                sessions[refreshToken] = Session(grant.userId, clientId, grant.scope)
            }
            "refresh_token" -> {
                refreshToken = form["refresh_token"].orEmpty()
                val session = sessions[refreshToken] ?: return oauthError("invalid_grant", "unknown refresh token")
                if (session.clientId != clientId) return oauthError("invalid_grant", "token issued to another client")
            }
            else -> return oauthError("unsupported_grant_type", "grant_type ${form["grant_type"]}")
        }
        val session = sessions.getValue(refreshToken)
        val user = userById(session.userId)!!
        val account = accountOf(user)
        val now = System.currentTimeMillis() / 1000
        val accessToken = jwt(JsonObject().apply {
            addProperty("sub", user.str("Guid"))
            addProperty("AccountId", account.long("AccountId"))
            addProperty("Domain", account.str("Domain"))
            addProperty("UserId", user.id)
            addProperty("UserGuid", user.str("Guid"))
            addProperty("name", user.user.str("Email"))
            addProperty("client_id", session.clientId)
            addProperty("scope", session.scope)
            addProperty("iat", now)
            addProperty("exp", now + accessSeconds)
            addProperty("jti", newToken())
        })
        accessTokens[accessToken] = Access(user.id, refreshToken, (now + accessSeconds) * 1000)
        return json(200, JsonObject().apply {
            addProperty("access_token", accessToken)
            addProperty("refresh_token", refreshToken)
            addProperty("expires_in", accessSeconds)
            addProperty("token_type", "Bearer")
        })
    }

    /** RFC 7009: an unknown token is not an error. Revoking a refresh token ends its access tokens too. */
    private fun revoke(form: Map<String, String>): MockResponse {
        val token = form["token"] ?: return oauthError("invalid_request", "token is required")
        // Any caller removes the token here: no client_id is read, and nothing checks that the
        // token was issued to the caller. An RFC 7009 server refuses to revoke a token that was
        // issued to another client.
        accessTokens.remove(token)
        if (sessions.remove(token) != null) accessTokens.values.removeIf { it.refreshToken == token }
        return MockResponse().setResponseCode(200)
    }

    private fun jwt(claims: JsonObject): String {
        val enc = Base64.getUrlEncoder().withoutPadding()
        val unsigned = enc.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".toByteArray()) + "." +
            enc.encodeToString(gson.toJson(claims).toByteArray())
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(signingKey, "HmacSHA256")) }
        return unsigned + "." + enc.encodeToString(mac.doFinal(unsigned.toByteArray()))
    }

    // ---------------------------------------------------------------- mobile API

    private fun resident(route: String, request: RecordedRequest, body: String): MockResponse {
        val domain = request.getHeader("AlmedorDomainName")
        // Registration, password reset and the agreement search come before any sign-in.
        when (route) {
            "POST v1/userUnitAgreements/search" -> return json(200, search(parse(body)))
            "POST v1/registrations" -> return register(parse(body))
            "POST v1/registrations/validateToken" -> { link("registration", domain, parse(body)); return noContent() }
            "PUT v1/registrations" -> return setPassword("registration", domain, parse(body))
            "POST v1/resetPassword" -> {
                resetMail(parse(body).str("Email").orEmpty())
                return noContent() // the same answer whether or not the address is known
            }
            "POST v1/resetPassword/validateToken" -> { link("reset", domain, parse(body)); return noContent() }
            "PUT v1/resetPassword" -> return setPassword("reset", domain, parse(body))
        }
        val bearer = request.getHeader("Authorization")?.removePrefix("Bearer ")
        val access = accessTokens[bearer]?.takeIf { it.expiresAt > System.currentTimeMillis() }
            ?: return apiError(401, "Missing, unknown or expired access token").setHeader("WWW-Authenticate", "Bearer")
        val user = userById(access.userId)!!
        val account = accountOf(user)
        val lease: () -> JsonObject = {
            val id = request.getHeader("x-almedor-resident-lease-id")?.toLongOrNull()
                ?: fail(400, "x-almedor-resident-lease-id header is required")
            leases.firstOrNull { it.agreement.long("Id") == id && it.long("UserId") == user.id }
                ?: fail(403, "Lease $id is not one of this resident's leases")
        }
        return when {
            route == "GET v1/users/self" -> json(200, user.user)
            route == "GET v1/users/self/token" -> json(200, JsonObject().apply {
                addProperty("Token", newToken().also { residentTokens[it] = user.id })
            })
            route == "PUT v1/users" -> {
                val update = parse(body)
                if (update.long("Id") != user.id) fail(403, "Only the signed-in resident can be updated")
                update.entrySet().filter { it.key != "Id" }.forEach { user.user.add(it.key, it.value) }
                // the app names an uploaded photo by its path on the server ("/Resident/api/files/download?fileName=..."): answered whole, as the server's
                user.user.str("ProfilePhotoUrl")?.takeIf { it.startsWith("/") }?.let { user.user.addProperty("ProfilePhotoUrl", this.url + it.drop(1)) }
                json(200, user.user)
            }
            route == "GET v1/userUnitAgreements" ->
                json(200, JsonArray().apply { leases.filter { it.long("UserId") == user.id }.forEach { add(addressed(it)) } })
            route == "GET v1/unitAgreements/current" -> json(200, lease().agreement)
            route == "GET v1/loginSettings" -> json(200, account.obj("LoginSettings").deepCopy().apply {
                add("HasAcceptedTerms", user["HasAcceptedTerms"])
                add("HasGivenDataUseConsent", user["HasGivenDataUseConsent"])
                add("CurrentUser", user.user)
            })
            route == "GET v1/paymentSettings" -> lease().let { l ->
                json(200, propertyOf(l).obj("PaymentSettings").deepCopy().apply {
                    add("IsEvictionPending", l.agreement["IsEvictionPending"])
                })
            }
            route == "POST v3/payments" || route == "POST v4/payments" -> pay(lease(), user, parse(body))
            route == "GET v1/payments" -> lease().let { l ->
                // Newest first ($orderby=DisplayOrder desc, the order the app asks), a page of $top after $skip.
                val history = payments[l.agreement.long("Id")].orEmpty().sortedByDescending { it.long("DisplayOrder") }
                val skip = url(request).queryParameter("\$skip")?.toInt() ?: 0
                val top = url(request).queryParameter("\$top")?.toInt() ?: history.size
                json(200, JsonArray().apply { history.drop(skip).take(top).forEach { add(it) } }).apply {
                    if (request.getHeader("X-Total-Count") == "true") setHeader("X-Total-Count", history.size)
                }
            }
            route == "GET v1/customerBetaFeatures" -> json(200, account["BetaFeatures"])
            route == "POST v1/userDevices" -> {
                val device = parse(body)
                val token = device.str("Token")?.takeIf { it.isNotBlank() } ?: fail(422, "Token is required")
                device.addProperty("AccountId", account.long("AccountId"))
                device.addProperty("UserId", user.id)
                devices[token] = device
                println("  backend: device $token registered for user ${user.id}; registered: ${devices.keys}")
                noContent()
            }
            route.startsWith("DELETE v1/userDevices/") -> {
                val token = request.requestUrl!!.pathSegments.last()
                if (devices[token]?.long("UserId") != user.id) fail(404, "No such device")
                devices.remove(token)
                println("  backend: device $token deleted; registered: ${devices.keys}")
                noContent()
            }
            route == "POST v1/compliance/userAgreements" -> {
                val agreement = parse(body)
                listOf("HasAcceptedTerms", "HasAcceptedPrivacyPolicy", "HasGivenDataUseConsent")
                    .forEach { key -> agreement[key]?.takeUnless { it.isJsonNull }?.let { user.add(key, it) } }
                noContent()
            }
            route == "PATCH v1/compliance/userAgreements/self" -> {
                val patches = JsonParser.parseString(body).asJsonArray.map { it.asJsonObject }
                for (patch in patches) {
                    val path = patch.str("path").orEmpty().trim('/').lowercase()
                    val key = listOf("HasAcceptedTerms", "HasAcceptedPrivacyPolicy", "HasGivenDataUseConsent")
                        .firstOrNull { path.isNotEmpty() && it.lowercase().endsWith(path) }
                        ?: fail(422, "Unknown path ${patch.str("path")}")
                    if (patch.str("op") != "replace" && patch.str("op") != "add") fail(422, "Unsupported op ${patch.str("op")}")
                    user.add(key, patch["value"] ?: JsonNull.INSTANCE)
                }
                noContent()
            }
            route == "POST v1/verifyPassword" -> json(200, JsonObject().apply {
                addProperty("Success", parse(body).str("Password") == user.str("Password"))
            })
            route == "PUT v1/password" -> {
                val change = parse(body)
                if (change.str("OldPassword") != user.str("Password")) fail(422, "The current password is not correct")
                user.addProperty("Password", newPassword(change.str("NewPassword")))
                noContent()
            }
            else -> Call(route, request, body, user, account, lease).let { call ->
                parts.firstNotNullOfOrNull { it.route(call) } ?: apiError(404, "No such endpoint: $route")
            }
        }
    }

    /**
     * A one-time payment (PaymentRequestDTO) by a payment method type the lease accepts (1 card:
     * IsCCEnabled, 2 bank account: IsEFTEnabled): the lease's balance goes down by the amount and
     * the payment joins its history (PaymentTransactionDTO).
     */
    private fun pay(lease: JsonObject, user: JsonObject, payment: JsonObject): MockResponse {
        val amount = payment["Amount"]?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0
        if (amount <= 0.0) fail(422, "The amount must be more than 0")
        if (amount > PaymentsRoutes.singleLimit) fail(422, "The amount is over the merchant's limit of ${PaymentsRoutes.singleLimit}")
        val details = lease.agreement.obj("LeaseAccountDetailsDTO")
        val accepts = when (payment.long("PaymentMethodType")) { 1L -> "IsCCEnabled"; 2L -> "IsEFTEnabled"; else -> null }
        if (accepts == null || details[accepts]?.takeUnless { it.isJsonNull }?.asBoolean != true) {
            fail(422, "This lease does not accept payments of that type")
        }
        val balance = details.get("Balance").asDouble - amount
        details.addProperty("Balance", balance)
        if (details.has("RunningBalance")) details.addProperty("RunningBalance", details.get("RunningBalance").asDouble - amount)
        val history = payments.getOrPut(lease.agreement.long("Id")) { mutableListOf() }
        val journalId = ++lastJournalId
        history += JsonObject().apply {
            addProperty("JournalId", journalId)
            addProperty("EntryDate", java.time.Instant.now().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString())
            addProperty("JournalCode", 4); addProperty("JournalCodeDisplayName", "Payment") // TransactionType.PMNT
            addProperty("PayeeUserId", user.id)
            add("PayeeName", user.user["DisplayName"])
            addProperty("PaymentType", payment.long("PaymentMethodType"))
            addProperty("PaymentMethodDisplayName", parts.filterIsInstance<PaymentsRoutes>().single().methodName(lease.agreement.long("Id"), payment.long("PaymentMethodId")))
            addProperty("Amount", amount)
            addProperty("Balance", balance)
            addProperty("TotalJournalAmount", amount)
            addProperty("DisplayOrder", history.size + 1)
        }
        return json(200, JsonObject().apply {
            addProperty("Id", journalId)
            add("FirstPaymentDate", payment["PaymentDate"])
            addProperty("Amount", amount)
        })
    }

    private fun search(query: JsonObject): JsonArray {
        val address = query.obj("AddressDto")
        val norm = { s: String? -> s.orEmpty().lowercase().filter { it.isLetterOrDigit() } }
        val sameAddress = { a: JsonObject? ->
            a != null && norm(a.str("Line1")) == norm(address.str("Line1")) &&
                norm(a.str("PostalCode")) == norm(address.str("PostalCode"))
        }
        return JsonArray().apply {
            for (lease in leases) {
                val user = userById(lease.long("UserId"))!!
                if (norm(user.str("FirstName")) != norm(query.str("FirstName")) ||
                    norm(user.str("LastName")) != norm(query.str("LastName"))) continue
                if (!sameAddress(lease.agreement.obj("UnitAddress")) && !sameAddress(propertyOf(lease).obj("Address"))) continue
                add(JsonObject().apply {
                    addProperty("AccountId", user.long("AccountId"))
                    addProperty("UserId", user.id)
                    add("Address", lease.agreement.obj("UnitAddress"))
                    add("UserUnitAgreement", agreementRow(lease))
                })
            }
        }
    }

    private fun register(request: JsonObject): MockResponse {
        val email = request.str("Email")?.trim()?.takeIf { it.contains('@') } ?: fail(422, "A valid email is required")
        val user = users.firstOrNull { it.id == request.long("UserId") && it.long("AccountId") == request.long("AccountId") }
            ?: fail(404, "No such resident")
        if (user.str("Password") != null) fail(422, "This resident already has an account", 206)
        if (users.any { it !== user && it.user.str("Email").equals(email, true) }) fail(422, "The email is in use", 207)
        mail("registration", user, email)
        return json(200, JsonObject().apply { addProperty("Email", email) })
    }

    private fun resetMail(email: String) =
        users.firstOrNull { it.user.str("Email").equals(email, true) && it.str("Password") != null }?.let { mail("reset", it, email) }

    /** The mail app of [email] (the runner's `mail` step): its last mail, with its link. */
    private fun mailPage(email: String): MockResponse {
        val link = mailbox[email.lowercase()]
        val html = "<!DOCTYPE html><html><body><h1>Mail to ${escape(email)}</h1>" + (link?.let {
            "<p>${if ("create-account" in it) "Welcome! Finish creating your account." else "You asked to reset your password."}</p><a href=\"${escape(it)}\">Set a new password</a>"
        } ?: "<p>No mail yet.</p>") + "</body></html>"
        return htmlPage(html)
    }

    /** The mail's link: https://<the account's domain>/set-password?token=...[&action=create-account], the app's deep link. */
    private fun mail(kind: String, user: JsonObject, email: String) {
        val token = newToken()
        links[token] = Link(kind, user.id, email)
        val link = "https://${accountOf(user).str("Domain")}/set-password?token=$token" + if (kind == "registration") "&action=create-account" else ""
        mailbox[email.lowercase()] = link
        println("  backend: mailed to $email: $link")
    }

    private fun link(kind: String, domain: String?, body: JsonObject): Pair<String, Link> {
        val token = body.str("Token").orEmpty()
        val link = links[token]?.takeIf { it.kind == kind && accountOf(userById(it.userId)!!).str("Domain") == domain }
            ?: fail(422, "The link is not valid or has been used")
        return token to link
    }

    private fun setPassword(kind: String, domain: String?, body: JsonObject): MockResponse {
        val (token, link) = link(kind, domain, body)
        val user = userById(link.userId)!!
        user.addProperty("Password", newPassword(body.str("Password")))
        user.user.addProperty("Email", link.email)
        links.remove(token)
        return json(200, JsonObject().apply {
            addProperty("Email", link.email)
            addProperty("AccountId", user.long("AccountId"))
            addProperty("UserId", user.id)
        })
    }

    private fun newPassword(password: String?): String =
        password?.takeIf { it.length >= 8 } ?: fail(422, "The password must have at least 8 characters")

    /** A lease as UserUnitAgreementAddressDTO. */
    private fun addressed(lease: JsonObject) = JsonObject().apply {
        add("UserUnitAgreement", agreementRow(lease))
        add("PropertyAddress", propertyOf(lease).obj("Address"))
    }

    /** A lease as UserUnitAgreementDTO. */
    private fun agreementRow(lease: JsonObject): JsonObject {
        val user = userById(lease.long("UserId"))!!
        return JsonObject().apply {
            addProperty("UserId", user.id)
            addProperty("UserUnitAgreementId", lease.long("UserUnitAgreementId"))
            addProperty("FirstName", user.str("FirstName"))
            addProperty("LastName", user.str("LastName"))
            add("Initials", user.user["Initials"])
            add("DisplayName", user.user["DisplayName"])
            addProperty("UnitAgreementId", lease.agreement.long("Id"))
            addProperty("PropertyId", lease.long("PropertyId"))
            addProperty("UnitId", lease.long("UnitId"))
            addProperty("PropertyName", propertyOf(lease).str("PropertyName"))
            addProperty("UnitNumber", lease.str("UnitNumber"))
        }
    }

    // ---------------------------------------------------------------- helpers

    internal fun url(request: RecordedRequest) = request.requestUrl!!
    internal val JsonObject.user get() = obj("User")
    internal val JsonObject.id get() = user.long("Id")
    internal val JsonObject.agreement get() = obj("UnitAgreement")
    internal fun userById(id: Long) = users.firstOrNull { it.id == id }
    internal fun accountOf(user: JsonObject) = accounts.first { it.long("AccountId") == user.long("AccountId") }
    internal fun propertyOf(lease: JsonObject) = properties.first { it.long("PropertyId") == lease.long("PropertyId") }

    internal fun newToken(): String =
        Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(24).also { random.nextBytes(it) })

    internal fun json(code: Int, body: JsonElement?) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    internal fun noContent() = MockResponse().setResponseCode(204)

    private fun htmlPage(page: String) = MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(page)

    /** The error body the app's ApiErrorResponseDTO reads. */
    internal fun apiError(code: Int, message: String, errorCode: Int? = null) = json(code, JsonObject().apply {
        addProperty("UserMessage", message)
        addProperty("ErrorCode", errorCode)
    })

    internal fun fail(code: Int, message: String, errorCode: Int? = null): Nothing =
        throw Failure(apiError(code, message, errorCode))

    private fun oauthError(error: String, description: String) = json(400, JsonObject().apply {
        addProperty("error", error)
        addProperty("error_description", description)
    })

    companion object {
        /** Starts on loopback; [port] 0 takes a free one. [seed] is a seed file, else seed.json beside this class. */
        @JvmStatic @JvmOverloads
        fun start(port: Int = 0, seed: File? = null): BackendServer {
            val text = seed?.readText() ?: BackendServer::class.java.getResource("seed.json")!!.readText()
            return BackendServer(JsonParser.parseString(text).asJsonObject)
                .also { it.server.start(InetAddress.getLoopbackAddress(), port); it.url = it.server.url("/").toString() }
        }

        /** Runs the server for the app until stopped: arguments are the port (default 8080) and an optional seed file. */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = start(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1)?.let(::File))
            println("Backend for the resident app at ${backend.url} (run the app with -Dresident.backendUrl=${backend.url})")
            CountDownLatch(1).await()
        }

        internal fun JsonObject.objects(key: String) = getAsJsonArray(key).map { it.asJsonObject }
        internal fun JsonObject.obj(key: String): JsonObject = getAsJsonObject(key)
        internal fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString
        internal fun JsonObject.long(key: String): Long = get(key)?.takeUnless { it.isJsonNull }?.asLong ?: 0L
        private fun escape(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")

        internal fun form(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

        internal fun parse(body: String): JsonObject = JsonParser.parseString(body).asJsonObject
    }
}
