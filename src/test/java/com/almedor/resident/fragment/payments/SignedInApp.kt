package com.almedor.resident.fragment.payments

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.PaymentMethodApi
import app.api.ResidentMarker
import app.api.seededAuthorizationCode
import app.api2.PaymentSettingsApi
import app.api2.SiteSettingsApi
import app.api2.UnitAgreementApi
import app.api2.UserUnitAgreementApi
import app.core.FeatureFlagManager2
import app.lease.FeatureFlag
import app.lease.PaymentMethod
import app.session2.CurrentAgreementStorage
import app.session2.SessionStorage
import app.session2.SiteSettingsStorage
import backend.BackendServer
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.PaymentRequestDTO
import io.reactivex.rxjava3.core.Observable
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The app (App's own Koin modules, pointed at [backend] by resident.backendUrl before App starts)
 * signed in as the seeded resident at the backend replacement, on lease [leaseIndex] of the picker,
 * with its unit agreement and payment settings stored as the start of a session stores them (the device stand-ins
 * of stubs/device hold its keys and answer Play's security provider installed). Feature flags come from
 * LaunchDarkly, which is not here (its stand-in answers each flag's default): the flags in [flagsOn]
 * are turned on. With [paymentSettings] false no payment settings are stored (as before the payments or More tab opened).
 */
fun signedInApp(backend: BackendServer, leaseIndex: Int = 0, vararg flagsOn: FeatureFlag, paymentSettings: Boolean = true) {
    val koin = GlobalContext.get()
    val code = seededAuthorizationCode(backend.url, OkHttpClient.Builder().followRedirects(false).build(), "abc".repeat(15))
    val session = koin.get<SessionStorage>()
    val signIn = mutableListOf<Any>()
    @Suppress("UNCHECKED_CAST")
    (koin.get<ResidentMarker>().getUploadStatus(code) as Observable<Any>).subscribe { signIn += it }
    waitFor { signIn.size >= 2 }
    assertEquals(listOf<Any>(1, 2), signIn)
    session.setCurrentAgreement(koin.get<UserUnitAgreementApi>().getUserUnitAgreements(null).blockingGet().body()!![leaseIndex])
    if (paymentSettings) session.setPaymentSettings(koin.get<PaymentSettingsApi>().get().blockingGet().body()!!)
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
fun signedInWithLeaseSettings(backend: BackendServer, paymentSettings: Boolean = true) {
    signedInApp(backend, paymentSettings = paymentSettings)
    val koin = GlobalContext.get()
    koin.get<SiteSettingsStorage>().setSiteSettings(koin.get<SiteSettingsApi>().getSiteSettings().blockingGet().body()!!)
    koin.get<CurrentAgreementStorage>().setCurrentUnitAgreement(koin.get<UnitAgreementApi>().getCurrentUnitAgreement().blockingGet().body()!!)
}

/** The saved methods as ViewPaymentMethodsFragment.createIntent opens them, once their list shows [rows] rows. */
fun savedMethods(rows: Int = 3): Pair<FragmentActivity, RecyclerView> {
    val methods = Robolectric.buildActivity(FragmentActivity::class.java, ViewPaymentMethodsFragment.createIntent(RuntimeEnvironment.getApplication())).setup().get()
    val list = methods.findViewById<RecyclerView>(R.id.recyclerView)!!
    waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount == rows }
    return methods to list
}

/** From the saved methods, add, then the method type titled [type]: the form the chooser opens. */
fun openNewMethodForm(type: Int): Intent {
    val app = RuntimeEnvironment.getApplication()
    val (methods, list) = savedMethods() // the two methods and the add entry
    list.getChildAt(2).performClick()
    val chooser = Robolectric.buildActivity(FragmentActivity::class.java, shadowOf(methods).nextStartedActivity).setup().get()
    val types = chooser.findViewById<RecyclerView>(R.id.recycler_list)!!
    waitFor { types.measure(0, 0); types.layout(0, 0, 1080, 1920); types.childCount > 0 }
    (0 until types.childCount).map { types.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.titleText)!!.text.toString() == app.getString(type) }
        .performClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    return shadowOf(chooser).nextStartedActivity
}

/** Pays [amounts] from the seeded checking account through the app's payments model. */
fun pay(vararg amounts: Double) {
    val saver = GlobalContext.get().get<PaymentMethodApi>().autoPaySettings
    amounts.forEach { amount ->
        saver.update(PaymentRequestDTO(PaymentMethod.BANK_ACCOUNT.id, 32L, amount, null))
        val saved = saver.load(false).test()
        waitFor { saved.values().contains(1) }
    }
}

/** Runs the main looper (the app's uiScheduler) until [done], for at most ten seconds. */
fun waitFor(done: () -> Boolean) {
    val until = System.currentTimeMillis() + 30_000
    while (!done() && System.currentTimeMillis() < until) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue("timed out", done())
}
