/*
 * Tests the refund-settings entry screen against a local backend. The resident is signed in for
 * real through an authorization code and token exchange, and a Retrofit PaymentSettingsApi sends
 * the access token and the lease id with every request. That API feeds a PaymentSettingsRepository
 * with an in-memory storage. Koin then hands the entry screen and the refund settings presenter
 * their dependencies. Koin must be started before any activity is built and stopped in tearDown.
 */
package com.almedor.resident.activity.refundSettings

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.ContactQuery
import app.api.PaymentMethodApi
import app.lease.PaymentMethod
import app.bankaccount.SaveBankAccountPaymentMethodPresenter
import app.presenter.base.Pausable
import java.text.DateFormat
import app.api.PaymentSettingsRepository
import app.presenter.base.StoppableResult
import app.refundsettings.IRefundSettingsViewModel
import app.refundsettings.RefundSettingsPresenter
import com.almedor.resident.R
import com.almedor.resident.activity.quiet
import com.almedor.resident.data.RefundSettingsDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.api.seededAuthorizationCode
import app.api2.PaymentSettingsApi
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.network.di.MoshiProvider
import app.network.http.MoshiErrorParser
import app.session2.IPaymentSettingsStorage
import app.refundsettings.PaymentSettingsStartable
import app.refundsettings.Startable
import backend.BackendServer
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.data.PaymentMethodSummaryDTO
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.fragment.refundSettings.RefundSettingsFragment
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The way into refund settings (MainActivity's openRefundSettings) fetches the lease's payment
 * settings from the backend replacement on loopback, stores them, and only then opens the refund
 * settings screen, leaving itself off the back stack; that screen then lists the refund choice for
 * the stored settings, and the refund account beside direct deposit whichever of the two comes first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RefundSettingsStartTest {
    /**
     * The field is set when the test instance is built, and JUnit builds a new instance for each
     * test method, so each test gets a freshly started server.
     */
    private val backend = BackendServer.start()

    /**
     * Koin is global and must be stopped here, because startKoin throws if Koin is still running
     * from an earlier test. The server is closed so it does not outlive its test.
     */
    @After
    fun tearDown() {
        stopKoin()
        backend.close()
    }

    /** The resident's API with the seeded resident's access token and lease [leaseId]. */
    private fun paymentSettingsApi(leaseId: Long): PaymentSettingsApi {
        val http = OkHttpClient.Builder().followRedirects(false).build()
        val code = seededAuthorizationCode(backend.url, http, "abc".repeat(15))
        // Exchanges the code, its verifier and its redirect URI at connect/token for a JSON body
        // and reads access_token from it. use closes the response, and a missing body fails at the
        // !!.
        val token = http.newCall(Request.Builder().url(backend.url + "connect/token").post(
            FormBody.Builder().add("grant_type", "authorization_code").add("client_id", "resident-android")
                .add("code", code.code).add("code_verifier", code.codeVerifier).add("redirect_uri", code.redirectUri).build()
        ).build()).execute().use { JSONObject(it.body!!.string()).getString("access_token") }
        // The interceptor adds both headers to every request made through this client, so each API
        // call is authorized and tied to leaseId.
        val client = http.newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token")
                .header("x-almedor-resident-lease-id", leaseId.toString()).build())
        }.build()
        val moshi = MoshiProvider.createMoshi()
        // createSynchronous runs each call on the thread that subscribes. Together with the
        // trampoline schedulers, this makes the fetch complete during the activity's start.
        return Retrofit.Builder().baseUrl(backend.url).client(client)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build().create(PaymentSettingsApi::class.java)
    }

    /**
     * Covers the whole path: the fetch and its storage, the screen it opens, then a refund account
     * that arrives after direct deposit.
     */
    @Test
    fun fetchesTheLeasesPaymentSettingsThenOpensRefundSettings() {
        var stored: PaymentSettingsDTO? = null
        // This storage keeps only the last value passed to setPaymentSettings and returns it from
        // getPaymentSettings. Any other call gets null, so the test can read exactly what the
        // repository stored.
        val storage = answering<IPaymentSettingsStorage> { name, args ->
            if (name == "setPaymentSettings") stored = args!![0] as PaymentSettingsDTO
            if (name == "getPaymentSettings") stored else null
        }
        // A BehaviorSubject replays its latest value to each new subscriber, so the presenter sees
        // these starting settings as soon as it subscribes. Later onNext calls replace them.
        val settings = BehaviorSubject.createDefault<Any>(RefundSettingsDTO(isACHRefundEnabled = true, preferredRefundMethodNullable = 1))
        val refundSettings = answering<ContactQuery> { name, _ ->
            if (name != "getRefundSettings") null else answering<StoppableResult> { m, _ -> if (m == "result") settings else null }
        }
        val refundAccounts = BehaviorSubject.create<Any>()
        val logger = ScrubbingLogger(LogRedactor(), null)
        // The repository is built over lease 66002's API, with trampoline schedulers that run its
        // work on the calling thread.
        val repository = PaymentSettingsRepository(paymentSettingsApi(66002), Schedulers.trampoline(), Schedulers.trampoline(),
            ResponseParser(MoshiErrorParser(logger, MoshiProvider.createMoshi()), logger), storage)
        startKoin {
            modules(baseActivityModule(), module {
                // The entry screen's Startable is a PaymentSettingsStartable over the repository
                // above, so starting the screen triggers the real network fetch.
                viewModel<Startable.BaseStartable> { PaymentSettingsStartable(repository) }
                single<Context> { RuntimeEnvironment.getApplication() }
                viewModel<IRefundSettingsViewModel.BasePresenter> {
                    // The presenter's payment-method API answers getPaymentMethods with a Pausable
                    // whose pause returns the refundAccounts subject. It shares the same storage
                    // as the repository, so it reads the settings that were fetched.
                    RefundSettingsPresenter(refundSettings, quiet(), answering<PaymentMethodApi> { m, _ ->
                        if (m == "getPaymentMethods") answering<Pausable> { p, _ -> if (p == "pause") refundAccounts else null } else null
                    },
                        storage, quiet(), { "s$it" },
                        SaveBankAccountPaymentMethodPresenter(quiet(), quiet(), quiet(), DateFormat.getDateInstance(), quiet(), quiet(), logger), quiet(), quiet())
                }
            })
        }

        val app = RuntimeEnvironment.getApplication()
        // Only create() runs here, so the next line can show that nothing is opened before the
        // activity is started.
        val controller = Robolectric.buildActivity(
            FetchPaymentSettingsForRefundSettingsActivity::class.java, FetchPaymentSettingsForRefundSettingsActivity.createIntent(app)
        ).create()
        assertNull(shadowOf(controller.get()).nextStartedActivity)
        // Start runs the fetch and the storing synchronously, so the stored settings and the
        // started intent can be checked right after this call.
        controller.start()

        // Riverside Lofts (lease 66002) takes bank payments with a 1.50 fee and no cards.
        assertEquals(1.5, stored!!.bankConvenienceFee!!, 0.0)
        assertEquals(false, stored!!.canMakeCreditCardPayments)
        val opened = shadowOf(controller.get()).nextStartedActivity
        assertEquals(FragmentActivity::class.java.name, opened.component?.className)
        assertEquals(RefundSettingsFragment::class.java.name, opened.getStringExtra(FragmentActivity.FRAGMENT_NAME))
        // The entry screen has called finish, so it does not stay behind the refund settings
        // screen.
        assertTrue(controller.get().isFinishing)

        // Refunds by check (the seeded choice): the instructions, the refund method row and the
        // forwarding address row.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java, opened).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)!!
        // itemCount counts the adapter's rows even though the list has not been laid out yet.
        assertEquals(3, list.adapter!!.itemCount)

        // Direct deposit answered before the refund account (the two loads race): its row shows the
        // account once that comes.
        settings.onNext(RefundSettingsDTO(isACHRefundEnabled = true, isACHPaymentMethodSaved = true, preferredRefundMethodNullable = 2))
        // Running the main looper's queued tasks lets the new settings reach the screen before the
        // account is sent, which keeps the order fixed.
        shadowOf(Looper.getMainLooper()).idle()
        refundAccounts.onNext(listOf(PaymentMethodSummaryDTO(paymentMethodSummaryId = 5, paymentMethodType = PaymentMethod.BANK_ACCOUNT.id,
            accountTypeShort = "C", displayNumber = "1234", paymentDirection = 1)))
        shadowOf(Looper.getMainLooper()).idle()
        // In Robolectric the RecyclerView has no size until it is measured and laid out. It only
        // creates and binds row views during layout, so the lookup below would otherwise find
        // nothing.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        val account = list.findViewById<TextView>(R.id.bankAccountDetails)!!
        assertEquals(View.VISIBLE, account.visibility)
        // The row is checked only for ending with the account's display number, not for its full
        // text.
        assertTrue(account.text.endsWith("1234"))
    }
}
