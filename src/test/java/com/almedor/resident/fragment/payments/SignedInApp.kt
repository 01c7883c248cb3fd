package com.almedor.resident.fragment.payments

import android.os.Looper
import app.api.ResidentMarker
import app.api.seededAuthorizationCode
import app.api2.PaymentSettingsApi
import app.api2.SiteSettingsApi
import app.api2.UnitAgreementApi
import app.api2.UserUnitAgreementApi
import app.core.FeatureFlagManager2
import app.lease.FeatureFlag
import app.session2.CurrentAgreementStorage
import app.session2.SessionStorage
import app.session2.SiteSettingsStorage
import backend.BackendServer
import io.reactivex.rxjava3.core.Observable
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

/**
 * The app (App's own Koin modules, pointed at [backend] by resident.backendUrl before App starts)
 * signed in as the seeded resident at the backend replacement, on lease [leaseIndex] of the picker,
 * with its unit agreement and payment settings stored as the start of a session stores them (the device stand-ins
 * of stubs/device hold its keys and answer Play's security provider installed). Feature flags come from
 * LaunchDarkly, which is not here (its stand-in answers each flag's default): the flags in [flagsOn]
 * are turned on.
 */
fun signedInApp(backend: BackendServer, leaseIndex: Int = 0, vararg flagsOn: FeatureFlag) {
    val koin = GlobalContext.get()
    val code = seededAuthorizationCode(backend.url, OkHttpClient.Builder().followRedirects(false).build(), "p09".repeat(15))
    val session = koin.get<SessionStorage>()
    val signIn = mutableListOf<Any>()
    @Suppress("UNCHECKED_CAST")
    (koin.get<ResidentMarker>().getUploadStatus(code) as Observable<Any>).subscribe { signIn += it }
    waitFor { signIn.size >= 2 }
    assertEquals(listOf<Any>(1, 2), signIn)
    session.setCurrentAgreement(koin.get<UserUnitAgreementApi>().getUserUnitAgreements(null).blockingGet().body()!![leaseIndex])
    session.setPaymentSettings(koin.get<PaymentSettingsApi>().get().blockingGet().body()!!)
    session.setCurrentUnitAgreement(koin.get<UnitAgreementApi>().getCurrentUnitAgreement().blockingGet().body()!!)
    if (flagsOn.isNotEmpty()) {
        val keys = flagsOn.map { it.key }
        val flags = koin.get<FeatureFlagManager2>()
        loadKoinModules(module(override = true) {
            single<FeatureFlagManager2> {
                object : FeatureFlagManager2 by flags {
                    override fun getFlagValue(featureFlagKey: String, defaultValue: Boolean) = featureFlagKey in keys || defaultValue
                }
            }
        })
    }
}

/** [signedInApp] on the first lease with its site settings and unit agreement stored (as a session load stores them). */
fun signedInWithLeaseSettings(backend: BackendServer) {
    signedInApp(backend)
    val koin = GlobalContext.get()
    koin.get<SiteSettingsStorage>().setSiteSettings(koin.get<SiteSettingsApi>().getSiteSettings().blockingGet().body()!!)
    koin.get<CurrentAgreementStorage>().setCurrentUnitAgreement(koin.get<UnitAgreementApi>().getCurrentUnitAgreement().blockingGet().body()!!)
}

/** Runs the main looper (the app's uiScheduler) until [done], for at most ten seconds. */
fun waitFor(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (!done() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue("timed out", done())
}
