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
import com.almedor.resident.activity.requests.signedInRetrofit as requestsRetrofit
import com.almedor.resident.activity.answering
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import java.text.DateFormat
import java.util.Locale
import java.util.TimeZone
import io.reactivex.rxjava3.core.Scheduler
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import util.DateFormats

/**
 * The seeded resident signed in at [backend], as the request tests sign in, with calls answered
 * asynchronously as the app's own Retrofit answers them.
 */
fun signedInRetrofit(backend: BackendServer, leaseId: Long = 66001): Retrofit =
    requestsRetrofit(backend, leaseId, RxJava3CallAdapterFactory.create())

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
    repeat(300) {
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
