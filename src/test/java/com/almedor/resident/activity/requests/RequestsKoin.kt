/*
 * Builds what the request screen tests share: a Retrofit client signed in to a BackendServer, a
 * Moshi-based response parser, the Koin modules the request screens run on, and helpers that walk
 * a view tree. signedInRetrofit fetches an authorization code, trades it for an access token, then
 * adds that token and a lease header to every request. requestsModules binds that Retrofit under
 * the name mobileApiRetrofit, next to trampoline schedulers and fixed-locale date formats.
 */
package com.almedor.resident.activity.requests

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.api.PairQuery
import app.api.seededAuthorizationCode
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.network.di.MoshiProvider
import app.network.http.MoshiErrorParser
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.SessionStorage
import app.viewmodels.ViewModelFactories
import backend.BackendServer
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.data.LoginSettingsDTO
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import retrofit2.CallAdapter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The mobile API of the backend replacement, signed in as the seeded resident on lease [leaseId];
 * calls run on the calling thread unless another [callAdapter] is given.
 */
fun signedInRetrofit(backend: BackendServer, leaseId: Long = 66001,
                     callAdapter: CallAdapter.Factory = RxJava3CallAdapterFactory.createSynchronous()): Retrofit {
    // Redirects are not followed, so 3xx responses reach the caller as they are; this client is
    // also the base for the API client below.
    val http = OkHttpClient.Builder().followRedirects(false).build()
    val code = seededAuthorizationCode(backend.url, http, "abc".repeat(15))
    // An OAuth 2.0 authorization-code exchange with a PKCE code_verifier; use closes the response,
    // and a missing body or access_token throws instead of yielding an empty token.
    val token = http.newCall(Request.Builder().url(backend.url + "connect/token").post(
        FormBody.Builder().add("grant_type", "authorization_code").add("client_id", "resident-android")
            .add("code", code.code).add("code_verifier", code.codeVerifier).add("redirect_uri", code.redirectUri).build()
    ).build()).execute().use { JSONObject(it.body!!.string()).getString("access_token") }
    // Every call through this client carries the bearer token and the lease id header, so leaseId
    // decides which lease the backend sees.
    val client = http.newBuilder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token")
            .header("x-almedor-resident-lease-id", leaseId.toString()).build())
    }.build()
    return Retrofit.Builder().baseUrl(backend.url).client(client)
        .addCallAdapterFactory(callAdapter)
        .addConverterFactory(MoshiConverterFactory.create(MoshiProvider.createMoshi())).build()
}

/**
 * One logger serves both the Moshi error parser and the response parser.
 */
fun responseParser(): ResponseParser {
    val logger = ScrubbingLogger(LogRedactor(), null)
    return ResponseParser(MoshiErrorParser(logger, MoshiProvider.createMoshi()), logger)
}

/**
 * The request screens' Koin graph: the app's own API, service and view-model modules over the
 * backend replacement (signed in, calls on the calling thread), with plain stand-ins for the
 * session and device services those screens read.
 */
fun requestsModules(backend: BackendServer): List<Module> = listOf(
    baseActivityModule(),
    app.api2.module,
    app.api.module,
    ViewModelFactories.viewModelModule,
    module {
        // Both schedulers are trampolines, so work scheduled on io or ui runs at once on the
        // calling thread and a test only has to idle the looper.
        single(named("mobileApiRetrofit")) { signedInRetrofit(backend) }
        single<Scheduler>(named("ioScheduler")) { Schedulers.trampoline() }
        single<Scheduler>(named("uiScheduler")) { Schedulers.trampoline() }
        single { responseParser() }
        single<Context> { RuntimeEnvironment.getApplication() }
        single<android.app.Application> { RuntimeEnvironment.getApplication() }
        // getLoginSettings returns a default LoginSettingsDTO; every other call returns null.
        single<SessionStorage> { answering { name, _ -> if (name == "getLoginSettings") LoginSettingsDTO() else null } }
        single<ICurrentUserUnitAgreementStorage> { answering() }
        // getPairById returns a pair of 0L and null; other calls return null.
        single<PairQuery> { answering { name, _ -> if (name == "getPairById") Pair(0L, null) else null } }
        // One DateFormat per qualifier, each in the US locale so formatted dates and times do not
        // depend on the machine's locale; as singles, every screen shares one instance per name.
        for ((name, pattern) in listOf("dateShortMonthDay" to "MMM d", "time" to "h:mm a", "dateWeekday" to "EEEE",
            "dateMonthDay" to "MMMM d", "dateTime" to "MMM d, h:mm a")) {
            single<DateFormat>(named(name)) { SimpleDateFormat(pattern, Locale.US) }
        }
    },
)

/** Every view under [root] that is a [T], depth first. */
inline fun <reified T : View> viewsOf(root: View): List<T> = allViews(root).filterIsInstance<T>()

/**
 * Pre-order: the root, then each child's subtree in child index order; a view that is not a
 * ViewGroup yields only itself.
 */
fun allViews(root: View): List<View> =
    listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
