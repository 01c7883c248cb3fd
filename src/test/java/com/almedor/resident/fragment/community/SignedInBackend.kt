package com.almedor.resident.fragment.community

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.api.AccountQuery
import app.api.AnnouncementsPresenter
import app.api.GroupQuery
import app.api.LeaseQuery
import app.api.SiteSettingsPresenter
import app.api.TasksModule
import app.api.ViolationsPresenter
import app.api.seededAuthorizationCode
import app.api2.AnnouncementApi
import app.api2.SiteSettingsApi
import app.api2.ViolationApi
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.network.di.MoshiProvider
import app.network.http.MoshiErrorParser
import app.session2.SessionStorage
import app.session2.SiteSettingsStorage
import app.session2.SiteSettingsStore
import backend.BackendServer
import com.almedor.resident.activity.answering
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.DateFormat
import java.util.Locale
import java.util.TimeZone
import io.reactivex.rxjava3.core.Scheduler
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import util.DateFormats

/**
 * The seeded resident signed in at [backend] (authorization code, then connect/token), as a
 * Retrofit over the mobile API that sends the access token and lease [leaseId], the headers App's
 * session adds (Robolectric has no AndroidKeyStore for App's own encrypted session storage).
 */
fun signedInRetrofit(backend: BackendServer, leaseId: Long = 66001): Retrofit {
    val http = OkHttpClient.Builder().followRedirects(false).build()
    val code = seededAuthorizationCode(backend.url, http, "p12c".repeat(12))
    val token = http.newCall(Request.Builder().url(backend.url + "connect/token").post(
        FormBody.Builder().add("grant_type", "authorization_code").add("client_id", "resident-android")
            .add("code", code.code).add("code_verifier", code.codeVerifier).add("redirect_uri", code.redirectUri).build()
    ).build()).execute().use { JSONObject(it.body!!.string()).getString("access_token") }
    val client = http.newBuilder().addInterceptor { chain ->
        chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token")
            .header("x-almedor-resident-lease-id", leaseId.toString()).build())
    }.build()
    return Retrofit.Builder().baseUrl(backend.url).client(client)
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .addConverterFactory(MoshiConverterFactory.create(MoshiProvider.createMoshi()))
        .build()
}

/**
 * The community models as App's service module makes them (announcements, violations, site
 * settings), over [retrofit], with the date formats and storage they and their screens read;
 * loaded beside App's own view-model module, which makes the screens' presenters from them.
 */
fun communityModels(retrofit: Retrofit): Module = module(override = true) {
    val logger = ScrubbingLogger(LogRedactor(), null)
    val parser = ResponseParser(MoshiErrorParser(logger, MoshiProvider.createMoshi()), logger)
    val io = Schedulers.io()
    val ui = AndroidSchedulers.mainThread()
    single<Context> { RuntimeEnvironment.getApplication() }
    single<Application> { RuntimeEnvironment.getApplication() }
    single { parser }
    single<Scheduler>(named("ioScheduler")) { io }
    single<Scheduler>(named("uiScheduler")) { ui }
    single<SessionStorage> { answering { name, _ -> if (name == "getLocale") Locale.US else null } }
    single<SiteSettingsStorage> { SiteSettingsStore(get()) }
    single<DateFormat>(named("dateShortMonthDayYear")) { DateFormats.shortMonthDayYear(TimeZone.getDefault(), Locale.US) }
    single<DateFormat>(named("dateMonthDayYear")) { DateFormats.longDate(TimeZone.getDefault(), Locale.US) }
    single<DateFormat>(named("dateShortMonthDay")) { DateFormats.shortMonthDay(TimeZone.getDefault(), Locale.US) }
    single<LeaseQuery> { AnnouncementsPresenter(retrofit.create(AnnouncementApi::class.java), answering(), io, ui, parser, 20) }
    single<GroupQuery> { ViolationsPresenter(TasksModule(), retrofit.create(ViolationApi::class.java), answering(), io, ui, parser) }
    single<AccountQuery> { SiteSettingsPresenter(retrofit.create(SiteSettingsApi::class.java), io, ui, parser, get()) }
}

/** Runs the main looper until [done] holds (a load's answer arrives from the loopback server). */
fun idleUntil(done: () -> Boolean) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(50)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** Every text shown under [view], in layout order. */
fun textsUnder(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { textsUnder(view.getChildAt(it)) }
    else -> emptyList()
}
