package com.almedor.resident.activity

import analytics.AnalyticsEvent
import app.auth.support.Redactor
import app.auth.support.ScrubbingLogger
import app.core.ActionLauncher
import app.core.FeatureFlagManager2
import app.core.ObservableProvider
import app.core.ProgressController
import app.core.SurveyAnalyticsReporter
import app.di3.HubSource
import app.session2.SessionStorage
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.lang.reflect.Proxy
import java.util.Locale
import org.koin.core.module.Module
import org.koin.dsl.module

/** An implementation of [T] that answers plainly: the given answers by method name, false, 0, or null. */
inline fun <reified T> quiet(vararg answers: Pair<String, Any?>): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        answers.toMap()[method.name] ?: when (method.returnType) {
            java.lang.Boolean.TYPE -> false
            java.lang.Long.TYPE -> 0L
            java.lang.Integer.TYPE -> 0
            else -> null
        }
    } as T

/**
 * An implementation of [T] that answers with [answer] by method name and arguments, else plainly:
 * a fresh BehaviorSubject, a silent Observable, Locale.US, false, 0, or null.
 */
inline fun <reified T> answering(crossinline answer: (String, Array<Any?>?) -> Any? = { _, _ -> null }): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args ->
        answer(m.name, args) ?: when (m.returnType) {
            BehaviorSubject::class.java -> BehaviorSubject.create<Any>()
            Observable::class.java -> Observable.never<Any>()
            Locale::class.java -> Locale.US
            Boolean::class.javaPrimitiveType -> false
            Int::class.javaPrimitiveType -> 0
            Long::class.javaPrimitiveType -> 0L
            else -> null
        }
    } as T

/** An ActionLauncher that records the name of every event it is asked to launch into [events]. */
fun recordingLauncher(events: MutableList<String>): ActionLauncher =
    answering { name, args -> if (name == "launchAction") events += (args!![0] as AnalyticsEvent).getName(); null }

/** What app.store.BaseActivity injects, for screens opened without the app's own modules. */
fun baseActivityModule(): Module = module {
    single<SessionStorage> { quiet("getLocale" to Locale.US) }
    single<HubSource> { quiet("getSessionHub" to BehaviorSubject.create<Any>()) }
    single<ActionLauncher> { quiet() }
    single<SurveyAnalyticsReporter.AnalyticsProvider> { quiet() }
    single<ObservableProvider> { quiet("getObservable" to Observable.never<Any>()) }
    single<publishers.Scheduler> { quiet("getSubject" to Observable.never<Any>()) }
    single<ProgressController> { quiet() }
    single { ScrubbingLogger(Redactor { it }, null) }
    single<FeatureFlagManager2> { quiet() }
}
