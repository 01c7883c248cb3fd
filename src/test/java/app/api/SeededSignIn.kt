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
