/*
 * An integration test of OAuthTokenProvider against the backend replacement that BackendRule
 * serves, using real Retrofit and OkHttp clients and session storage in Robolectric shared
 * preferences. Each test first signs in through seededAuthorizationCode and exchanges the code
 * with getUploadStatus, which must emit 1 then 2. It then checks one of three things: refreshing
 * through AuthStatusSourceImpl, loading and picking a lease through a client wrapped by
 * AuthRetryInterceptor, or refreshing after the refresh token has been revoked at the server.
 */
package app.api

import app.security.storage.PlainEncryptor
import android.content.Context
import app.api2.ConnectApi
import app.api2.UnitAgreementApi
import app.api2.UserUnitAgreementApi
import app.auth.support.AuthStatusSourceImpl
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.auth.support.TraceIdGenerator
import app.batchupload.BasePresenter
import app.core.ProgressController
import app.batchupload.BaseAuthModel
import app.model.AuthorizationCode
import app.network.di.MoshiProvider
import app.network.http.MoshiErrorParser
import app.presenter.base.SessionEndReason
import app.session2.AuthSessionProvider
import app.session2.PaymentSettingsRepository
import app.session2.SessionHeadersProvider
import app.session2.UnitAgreementStore
import app.session2.UnitAgreementStore2
import app.session2.SharedPreferencesSessionStorage
import com.almedor.resident.BackendRule
import com.almedor.resident.data.UserUnitAgreementAddressDTO
import network.AuthRetryInterceptor
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The auth model behind ResidentMarker against the backend replacement on loopback.
 * A code is exchanged for tokens and a session context, the signed-in resident's leases load
 * through the authenticated client, the interceptor's refresh (AuthStatusSource) renews the
 * access token with the stored refresh token, and sign-out revokes and clears them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class OAuthTokenProviderTest {
    /**
     * With a class rule, one server serves every test in the class, starting before the first and
     * stopping after the last.
     */
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    /**
     * Read through a getter so that each use sees the rule's server.
     */
    private val backend get() = backendRule.server

    private val moshi = MoshiProvider.createMoshi()
    private val logger = ScrubbingLogger(LogRedactor(), null)
    /**
     * With redirects off, a redirect comes back to the caller as the response itself;
     * seededAuthorizationCode is handed this client.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()
    /**
     * The session storage keeps its tokens, context and current agreement in these preferences, so
     * the asserts read the stored state directly.
     */
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("local_storage", Context.MODE_PRIVATE)
    private val session = SharedPreferencesSessionStorage(prefs, PlainEncryptor(), Schedulers.trampoline(), moshi)
    /**
     * A plain client with no auth interceptor, used for the token exchange, the refresh and the
     * direct revoke call.
     */
    private val connectApi = Retrofit.Builder().baseUrl(backend.url).client(http)
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(moshi))
        .build().create(ConnectApi::class.java)
    /**
     * The installer lambda reports at once that the security provider is installed, and the
     * feature gate always answers true.
     */
    private val model = OAuthTokenProvider(
        connectApi, AuthSessionProvider(session), Schedulers.trampoline(), Schedulers.trampoline(),
        ResponseParser(MoshiErrorParser(logger, moshi), logger),
        BaseAuthModel.SecurityProviderInstaller { it.onProviderInstalled() },
        BaseAuthModel.FeatureGate { true },
    )

    /** Signs in at connect/authorize as the seeded resident and returns the code with its verifier. */
    private fun authorizationCode(): AuthorizationCode = seededAuthorizationCode(backend.url, http, "v".repeat(43))

    @Test
    fun aCodeStartsTheSessionAnd401RefreshRenewsTheAccessTokenUntilSignOut() {
        // The token request runs on OkHttp's thread (Retrofit's RxJava 3 adapter is asynchronous).
        model.getUploadStatus(authorizationCode()).test().awaitCount(2).assertValues(1, 2)
        // The !! makes the test fail here if the exchange stored no tokens or no session context.
        val tokens = session.getAuthServerTokenResponse()!!
        val context = session.getSessionContext()!!
        assertTrue(context.id > 0)
        assertFalse(context.domainName.isNullOrEmpty())
        assertTrue(model.uploadTime > 0) // the resident's user id from the access token

        // authStatus runs the refresh there and then. The stored refresh token stays the same
        // while the access token is replaced.
        val refresh = AuthStatusSourceImpl(model).authStatus
        assertTrue(refresh.isSuccessful)
        assertNull(refresh.error)
        assertEquals(tokens.refreshToken, session.getAuthServerTokenResponse()!!.refreshToken)
        assertNotEquals(tokens.accessToken, session.getAuthServerTokenResponse()!!.accessToken)

        // Sign-out empties the stored tokens, and with nothing stored a refresh is unsuccessful.
        model.logout(SessionEndReason.USER_INITIATED_SIGN_OUT)
        assertNull(session.getAuthServerTokenResponse())
        val afterSignOut = AuthStatusSourceImpl(model).authStatus
        assertFalse(afterSignOut.isSuccessful)
    }

    @Test
    fun aSignedInResidentPicksALeaseFromTheirListAndItsAgreementIsStored() {
        model.getUploadStatus(authorizationCode()).test().awaitCount(2).assertValues(1, 2)
        // A controller that always reports running and ignores listeners, handed to the
        // interceptor.
        val online = object : ProgressController {
            override fun isRunning() = true
            override fun addListener(listener: ProgressController.ProgressListener) {}
            override fun removeListener(listener: ProgressController.ProgressListener) {}
        }
        // Requests go out through AuthRetryInterceptor with session headers, the refresh source, a
        // fixed user agent, the logger and a trace-id generator.
        val mobileApi = Retrofit.Builder().baseUrl(backend.url)
            .client(AuthRetryInterceptor.create(SessionHeadersProvider(session), AuthStatusSourceImpl(model), "ResidentTest/1.0", logger, TraceIdGenerator, online).build())
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
        // The error-parser slot gets the parser's own error parser, so both come from the same
        // source.
        val dependencies = object : BasePresenter.Dependencies {
            override val pageSize = 20
            override val responseParser = ResponseParser(MoshiErrorParser(logger, moshi), logger)
            override val settings = responseParser.errorParser
            override val ioScheduler = Schedulers.trampoline()
            override val uiScheduler = Schedulers.trampoline()
        }

        val section = UserUnitAgreementsPresenter(dependencies, mobileApi.create(UserUnitAgreementApi::class.java))
            .getUserUnitAgreementsSection(null)
        // The test subscribes before stop(), so the lease list that arrives on OkHttp's thread is
        // captured; awaitCount waits for it.
        val leases = section.pause().test()
        section.stop()
        @Suppress("UNCHECKED_CAST")
        val picked = (leases.awaitCount(1).values().single() as List<UserUnitAgreementAddressDTO>).also { assertEquals(2, it.size) }[1]
        session.setCurrentAgreement(picked)

        val agreement = CurrentUnitAgreementPresenter(dependencies, mobileApi.create(UnitAgreementApi::class.java),
            UnitAgreementStore2(session), UnitAgreementStore(session, PaymentSettingsRepository(session))).getReceipt()
        // Observed before stop(), as above, and then awaited.
        val loaded = agreement.result().test()
        agreement.stop()

        loaded.awaitCount(1)
        // The current agreement loaded and stored must be the lease that was picked.
        assertEquals(picked.userUnitAgreement!!.unitAgreementId, session.getCurrentUnitAgreement()!!.id)
    }

    @Test
    fun aRevokedRefreshTokenFailsTheRefreshAndClearsTheSession() {
        model.getUploadStatus(authorizationCode()).test().awaitCount(2).assertValues(1, 2)
        // Revokes the stored refresh token at the server directly; blockingGet waits until the
        // revoke is done.
        connectApi.revokeToken(mapOf("token" to session.getAuthServerTokenResponse()!!.refreshToken!!, "client_id" to "resident-android")).blockingGet()

        // This refresh now uses a revoked refresh token.
        val refresh = AuthStatusSourceImpl(model).authStatus

        assertFalse(refresh.isSuccessful)
        assertEquals(5, refresh.error!!.type) // the auth server's 400 invalid_grant: the session ends (cleared on type 5)
        assertNull(session.getAuthServerTokenResponse())
    }
}
