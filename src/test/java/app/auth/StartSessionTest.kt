/*
 * Drives the session-start presenter against a loopback backend kept by a class rule. It wires a
 * real Retrofit ConnectApi, token provider and SharedPreferences session storage, with trampoline
 * schedulers so each step runs synchronously on the test thread. Each test sets the presenter's
 * state to an AuthState holding a redirect code, subscribes to a presenter stream and then calls
 * onRefresh to start the exchange. Success shows as the resume stream completing and the state
 * turning initialized. Refusal shows as one session emission and no stored token response.
 */
package app.auth

import app.security.storage.PlainEncryptor
import android.content.Context
import app.api.OAuthTokenProvider
import app.api.seededAuthorizationCode
import app.api2.ConnectApi
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.batchupload.BaseAuthModel
import app.model.AuthorizationCode
import app.network.di.MoshiProvider
import app.network.http.MoshiErrorParser
import app.session2.AuthSessionProvider
import app.session2.SharedPreferencesSessionStorage
import com.almedor.resident.BackendRule
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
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
 * The session-start screen's presenter on the code the redirect brought, against the
 * auth-server replacement on loopback: a good code resumes the app once, a refused one sends the
 * resident back to the landing, and a restored screen does not start a second session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class StartSessionTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    /**
     * A getter rather than a stored value, so each use reads the rule's server afresh.
     */
    private val backend get() = backendRule.server

    private val moshi = MoshiProvider.createMoshi()
    private val logger = ScrubbingLogger(LogRedactor(), null)
    /**
     * With redirects off, a 3xx answer comes back to the caller as it is instead of being
     * followed.
     */
    private val http = OkHttpClient.Builder().followRedirects(false).build()
    private val session = SharedPreferencesSessionStorage(
        RuntimeEnvironment.getApplication().getSharedPreferences("local_storage", Context.MODE_PRIVATE),
        PlainEncryptor(), Schedulers.trampoline(), moshi)
    /**
     * The installer reports success at once and the gate always answers true, so neither one holds
     * back the token exchange.
     */
    private val model = OAuthTokenProvider(
        Retrofit.Builder().baseUrl(backend.url).client(http)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build().create(ConnectApi::class.java),
        AuthSessionProvider(session), Schedulers.trampoline(), Schedulers.trampoline(),
        ResponseParser(MoshiErrorParser(logger, moshi), logger),
        BaseAuthModel.SecurityProviderInstaller { it.onProviderInstalled() },
        BaseAuthModel.FeatureGate { true },
    )
    private val presenter = StartSessionPresenter(model, Schedulers.trampoline(), Schedulers.trampoline(), logger)

    /** The code the redirect carries after the seeded resident signed in at connect/authorize. */
    private fun redirectCode(): AuthorizationCode = seededAuthorizationCode(backend.url, http, "abc".repeat(15))

    @Test
    fun aGoodCodeResumesTheAppAndARestoredScreenStartsNoSecondSession() {
        val code = redirectCode()
        presenter.state = AuthContract.AuthState(code, initialized = false)
        // Subscribing before onRefresh means the observer is already attached when the synchronous
        // exchange finishes.
        val resumed = presenter.observeResume().test()
        presenter.onRefresh()
        assertTrue(resumed.await(10, TimeUnit.SECONDS))
        resumed.assertComplete()
        // A successful exchange must also mark the state initialized, and that flag is what the
        // restored screen below relies on.
        assertTrue(presenter.state!!.initialized)

        // A second presenter with the same model and code but initialized already true stands for
        // a restored screen: its onRefresh must not resume again.
        val restored = StartSessionPresenter(model, Schedulers.trampoline(), Schedulers.trampoline(), logger)
        restored.state = AuthContract.AuthState(code, initialized = true)
        val again = restored.observeResume().test()
        restored.onRefresh()
        again.assertNotComplete()
    }

    @Test
    fun aRefusedCodeSendsTheResidentBackToTheLanding() {
        val good = redirectCode()
        // Only the code value is swapped, and the real verifier and redirect URI are kept, so the
        // server refuses the code alone.
        presenter.state = AuthContract.AuthState(AuthorizationCode("not-a-code", good.codeVerifier, good.redirectUri), initialized = false)
        val landing = presenter.observeSession().test()
        val resumed = presenter.observeResume().test()
        presenter.onRefresh()
        // Waits for the first landing emission, then checks that no second one came.
        landing.awaitCount(1)
        landing.assertValueCount(1)
        resumed.assertNotComplete()
        // A refused code must leave nothing in session storage.
        assertNull(session.getAuthServerTokenResponse())
    }
}
