package app.api

import app.model.AuthorizationCode
import java.security.MessageDigest
import java.util.Base64
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Signs in at the backend replacement's connect/authorize as the seeded resident (PKCE S256 over
 * [verifier]) and returns the code its redirect carries, with that verifier. [http] must not
 * follow redirects.
 */
fun seededAuthorizationCode(backendUrl: String, http: OkHttpClient, verifier: String): AuthorizationCode {
    val challenge = Base64.getUrlEncoder().withoutPadding()
        .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))
    val redirect = "https://resident.example/signin-callback"
    val url = backendUrl.toHttpUrl().newBuilder().addPathSegments("connect/authorize")
        .addQueryParameter("client_id", "resident-android").addQueryParameter("response_type", "code")
        .addQueryParameter("redirect_uri", redirect).addQueryParameter("code_challenge", challenge)
        .addQueryParameter("code_challenge_method", "S256").build()
    val login = http.newCall(Request.Builder().url(url).post(
        FormBody.Builder().add("email", "dana.reyes@example.com").add("password", "Harbor-2026").build()
    ).build()).execute()
    return AuthorizationCode(login.header("Location")!!.toHttpUrl().queryParameter("code")!!, verifier, redirect)
}

/**
 * Puts the seeded resident's session into the app's own session storage, as the sign-in and lease
 * picker leave it: the access token, the account's session context the backend replacement at [backendUrl] grants, the resident
 * and the lease [leaseId] (a unit agreement id) as the current one.
 */
fun signInSeededResident(backendUrl: String, session: app.session2.SessionStorage, leaseId: Long) {
    val http = OkHttpClient.Builder().followRedirects(false).build()
    val moshi = app.network.di.MoshiProvider.createMoshi()
    val code = seededAuthorizationCode(backendUrl, http, "abc".repeat(15))
    val token = http.newCall(Request.Builder().url(backendUrl + "connect/token").post(
        FormBody.Builder().add("grant_type", "authorization_code").add("client_id", "resident-android")
            .add("code", code.code).add("code_verifier", code.codeVerifier).add("redirect_uri", code.redirectUri).build()
    ).build()).execute().use { moshi.adapter(com.almedor.resident.data.TokenResponseDTO::class.java).fromJson(it.body!!.string())!! }
    session.setAuthServerTokenResponse(token)
    fun get(path: String) = http.newCall(Request.Builder().url(backendUrl + "resident/" + path)
        .header("Authorization", "Bearer ${token.accessToken}").build()).execute().use { it.body!!.string() }
    val user = moshi.adapter(com.almedor.resident.data.UserDTO::class.java).fromJson(get("v1/users/self"))!!
    session.setCurrentUser(user)
    // The account the token was granted for (its Domain claim), as the session context the requests name.
    val claims = org.json.JSONObject(String(Base64.getUrlDecoder().decode(token.accessToken!!.split('.')[1])))
    session.setSessionContext(com.almedor.resident.data.UserSubscriberDTO(id = user.id, domainName = claims.getString("Domain")))
    val leases = moshi.adapter<List<com.almedor.resident.data.UserUnitAgreementAddressDTO>>(
        com.squareup.moshi.Types.newParameterizedType(List::class.java, com.almedor.resident.data.UserUnitAgreementAddressDTO::class.java)
    ).fromJson(get("v1/userUnitAgreements"))!!
    session.setCurrentAgreement(leases.first { it.userUnitAgreement?.unitAgreementId == leaseId })
}
