/*
 * Runs the payment model end to end against the backend rule's server. The test signs in through
 * the app's token provider and makes the first listed lease current. It then subscribes to the
 * payment history before saving three one-time payments. The session storage is the shared state:
 * the token provider, the interceptor's headers and the model are all built over it, so the
 * sign-in has to finish before the lease is fetched.
 */
package app.api

import android.content.Context
import app.api2.PaymentApi
import app.api2.UserUnitAgreementApi
import app.auth.support.AuthStatusSourceImpl
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.auth.support.TraceIdGenerator
import app.batchupload.BaseAuthModel
import app.core.FeatureFlagManager2
import app.core.ProgressController
import app.lease.PaymentMethod
import app.network.di.MoshiProvider
import app.network.http.MoshiErrorParser
import app.resources2.AppConfig
import app.security.storage.PlainEncryptor
import app.session2.AuthSessionProvider
import app.session2.SessionHeadersProvider
import app.session2.SharedPreferencesSessionStorage
import com.almedor.resident.BackendRule
import com.almedor.resident.data.PaymentRequestDTO
import com.almedor.resident.data.PaymentTransactionDTO
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.Proxy
import network.AuthRetryInterceptor
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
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
 * One-time payments through PaymentsModel's payment saver against the backend
 * replacement, and the payment history it keeps for the current lease: each saved payment reloads
 * the history's first page (newest first), and the next page follows at the page size's offset.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PaymentsModelTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    /**
     * Read through the rule on each access, so it is only valid while the class rule is active.
     */
    private val backend get() = backendRule.server

    @Test
    fun paymentsReloadTheHistoryNewestFirstAndTheNextPageFollows() {
        // The same Moshi instance serves the session storage, the error parser and both Retrofit
        // converters.
        val moshi = MoshiProvider.createMoshi()
        val logger = ScrubbingLogger(LogRedactor(), null)
        // Redirects stay unfollowed because seededAuthorizationCode reads the code from the 302's
        // Location header.
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val context = RuntimeEnvironment.getApplication()
        val session = SharedPreferencesSessionStorage(context.getSharedPreferences("local_storage", Context.MODE_PRIVATE), PlainEncryptor(), Schedulers.trampoline(), moshi)
        val parser = ResponseParser(MoshiErrorParser(logger, moshi), logger)
        // Builds a Retrofit over whichever client it is given, so the plain client and the
        // intercepted one share base URL, adapter and converter.
        val retrofit = { client: OkHttpClient ->
            Retrofit.Builder().baseUrl(backend.url).client(client)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi)).build()
        }
        // The security-provider installer reports success at once and the feature gate always
        // answers true, so neither holds up the code exchange.
        val auth = OAuthTokenProvider(retrofit(http).create(app.api2.ConnectApi::class.java), AuthSessionProvider(session),
            Schedulers.trampoline(), Schedulers.trampoline(), parser,
            BaseAuthModel.SecurityProviderInstaller { it.onProviderInstalled() }, BaseAuthModel.FeatureGate { true })
        // Uses a 43-character verifier and waits for two emissions, so the exchange has run before
        // the authorized client is built.
        auth.getUploadStatus(seededAuthorizationCode(backend.url, http, "p".repeat(43))).test().awaitCount(2)
        val online = object : ProgressController {
            override fun isRunning() = true
            override fun addListener(listener: ProgressController.ProgressListener) {}
            override fun removeListener(listener: ProgressController.ProgressListener) {}
        }
        // Every request from this Retrofit passes the interceptor, which takes headers from the
        // session and auth status from the token provider.
        val mobileApi = retrofit(AuthRetryInterceptor.create(SessionHeadersProvider(session), AuthStatusSourceImpl(auth), "ResidentTest/1.0", logger, TraceIdGenerator, online).build())
        // The first lease (balance 1450, bank payments accepted).
        session.setCurrentAgreement(mobileApi.create(UserUnitAgreementApi::class.java).getUserUnitAgreements(null).blockingGet().body()!![0])
        // Each call on the proxy returns its second argument, or null when it has fewer than two.
        val flagsOff = Proxy.newProxyInstance(FeatureFlagManager2::class.java.classLoader, arrayOf(FeatureFlagManager2::class.java)) { _, _, args ->
            args?.getOrNull(1) // getFlagValue answers its default
        } as FeatureFlagManager2
        // The 2 is the history's page size: with three payments, the first page holds the two
        // newest and the next page holds the third.
        val model: PaymentMethodApi = PaymentsModel(mobileApi.create(PaymentApi::class.java), session, Schedulers.trampoline(),
            Schedulers.trampoline(), parser, 2, context, flagsOff, AppConfig.environmentConfig)

        val history = model.paymentSummary
        @Suppress("UNCHECKED_CAST")
        val pages = history.pause().map { (it as List<PaymentTransactionDTO>).map { p -> p.amount to p.balance } }.test()
        // The subscription has to exist before stop(), after which the first page arrives, still
        // empty.
        history.stop()
        pages.awaitCount(1)
        // Payments of 100, 250 and 50 against the 1450 balance leave 1350, 1100 and 1050.
        for ((n, amount) in listOf(100.0, 250.0, 50.0).withIndex()) {
            val saver = model.autoPaySettings
            saver.update(PaymentRequestDTO(PaymentMethod.BANK_ACCOUNT.id, 31L, amount, null))
            // 0 then 1 is the saver's run for an accepted save.
            saver.load(false).test().awaitCount(2).assertValues(0, 1)
            // Each accepted payment adds one reloaded first page: after the second payment (n =
            // 1), three pages have arrived.
            pages.awaitCount(n + 2)
        }
        // cancel() brings the page at offset 2, which the fifth value appends to the first page's
        // two entries.
        history.cancel()
        pages.awaitCount(5)

        // Each reload shows only the newest two, so the 100 payment drops out of the fourth value
        // and returns only in the appended page.
        assertEquals(
            listOf(
                emptyList(),
                listOf(100.0 to 1350.0),
                listOf(250.0 to 1100.0, 100.0 to 1350.0),
                listOf(50.0 to 1050.0, 250.0 to 1100.0),
                listOf(50.0 to 1050.0, 250.0 to 1100.0, 100.0 to 1350.0),
            ),
            pages.values(),
        )
    }
}
