/*
 * Builds the sign-in URL with the app's authorization presenter, which stores a fresh code
 * verifier and hands the URL to a recording navigator. The tests check the URL's parameters, then
 * play the browser's part against the backend rule's server with a client that leaves redirects
 * visible. The second test follows the code from the login redirect to the token endpoint and
 * redeems it with the verifier the presenter stored.
 */
package app.auth

import android.app.Application
import android.content.Context
import app.auth.support.Redactor
import app.auth.support.ScrubbingLogger
import app.session2.AppPreferencesStorage
import com.almedor.resident.BackendRule
import java.security.MessageDigest
import java.util.Base64
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The authorize request the app builds (PKCE S256, redirect from the app's own resources)
 * and what the auth-server replacement on loopback does with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthServerSignInTest {

    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    private val context: Context = RuntimeEnvironment.getApplication()
    private val storage = AppPreferencesStorage(context.getSharedPreferences("sign-in-test", Context.MODE_PRIVATE))
    /**
     * Redirects are not followed, so the login's 302 and its Location header can be asserted.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()

    /**
     * Records the order of navigator calls and keeps the URL passed to showMessage.
     */
    private class Navigator : WizardNavigator {
        val calls = mutableListOf<String>()
        var url: String? = null
        override fun showMessage(message: String) { calls += "show"; url = message }
        override fun finish() { calls += "finish" }
        override fun onRetry() { calls += "retry" }
    }

    /**
     * The server URL is passed without its trailing slash. navigator.url!! fails if the presenter
     * never showed a URL.
     */
    private fun authorize(loginHint: String?): Pair<HttpUrl, Navigator> {
        val navigator = Navigator()
        AuthServerAuthorizationPresenter(backend.url.trimEnd('/'), storage, ScrubbingLogger(Redactor { it }, null), context::getString).apply {
            openStep(navigator, loginHint)
            closeWizard()
        }
        return navigator.url!!.toHttpUrl() to navigator
    }

    /**
     * The S256 transform: unpadded URL-safe Base64 of the verifier's SHA-256, the same computation
     * seededAuthorizationCode makes.
     */
    private fun challengeOf(verifier: String) = Base64.getUrlEncoder().withoutPadding()
        .encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.toByteArray()))

    @Test
    fun authorizeUrlCarriesTheS256ChallengeOfTheStoredVerifierAndTheAppsRedirect() {
        val (url, navigator) = authorize(null)
        val verifier = storage.getCodeVerifier()!!

        // The presenter calls onRetry, then showMessage with the URL, then finish, in that order.
        assertEquals(listOf("retry", "show", "finish"), navigator.calls)
        assertEquals("connect/authorize", url.encodedPath.trim('/'))
        // The verifier must be 43 characters from the URL-safe alphabet. It is passed as the
        // message, so a failure shows it.
        assertTrue(verifier, verifier.matches(Regex("[A-Za-z0-9_-]{43}")))
        assertEquals(challengeOf(verifier), url.queryParameter("code_challenge"))
        assertEquals("S256", url.queryParameter("code_challenge_method"))
        assertEquals("code", url.queryParameter("response_type"))
        assertEquals("login", url.queryParameter("prompt"))
        assertEquals("https://resident.example/signin-callback", url.queryParameter("redirect_uri"))
        assertNull(url.queryParameter("email"))

        // Every sign-in starts from a new verifier; only the login hint is encoded.
        val (hinted, _) = authorize("dana+1@example.com")
        assertNotEquals(verifier, storage.getCodeVerifier())
        assertEquals("dana+1@example.com", hinted.queryParameter("email"))
        // The hint is the last parameter, with + and @ percent-encoded as %2B and %40.
        assertTrue(hinted.toString().endsWith("&email=dana%2B1%40example.com"))
    }

    @Test
    fun backendRedirectsWithACodeThatOnlyTheStoredVerifierRedeems() {
        val (url, _) = authorize("dana.reyes@example.com")
        // A plain GET of the authorize URL answers 200 before any credentials are posted.
        assertEquals(200, http.newCall(Request.Builder().url(url).build()).execute().code)

        val login = http.newCall(Request.Builder().url(url).post(
            FormBody.Builder().add("email", "dana.reyes@example.com").add("password", "Harbor-2026").build()
        ).build()).execute()
        assertEquals(302, login.code)
        val redirect = login.header("Location")!!.toHttpUrl()
        assertEquals("https://resident.example/signin-callback", redirect.newBuilder().query(null).build().toString())

        // Posts the redirect's code with the redirect_uri and client_id read back from the
        // authorize URL, so only the verifier varies between calls.
        fun exchange(verifier: String) = http.newCall(Request.Builder().url(backend.url + "connect/token").post(
            FormBody.Builder().add("grant_type", "authorization_code").add("code", redirect.queryParameter("code")!!)
                .add("redirect_uri", url.queryParameter("redirect_uri")!!).add("client_id", url.queryParameter("client_id")!!)
                .add("code_verifier", verifier).build()
        ).build()).execute()
        val token = exchange(storage.getCodeVerifier()!!)
        assertEquals(200, token.code)
        assertTrue(token.body!!.string().contains("access_token"))
        assertEquals(400, exchange(storage.getCodeVerifier()!!).code) // a code is redeemed once
    }
}
