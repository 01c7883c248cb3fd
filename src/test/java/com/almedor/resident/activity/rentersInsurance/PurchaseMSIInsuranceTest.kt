package com.almedor.resident.activity.rentersInsurance

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import app.api.ResidentMarker
import app.api.UnitQuery
import app.core.ActionLauncher
import app.presenter.base.StoppableResult
import analytics.AnalyticsEvent
import com.almedor.resident.activity.WebViewActivity
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.baseActivityModule
import io.reactivex.rxjava3.core.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The MSI purchase screen: the fetched form opens in the web view; only a confirmation exit records a purchase. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseMSIInsuranceTest {
    private val launched = mutableListOf<AnalyticsEvent>()
    private val formUrl = "https://msi.example/Resident/portal/renters-insurance/form"

    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any? = { _, _ -> null }): T =
        answering(answer)

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        val detail = fake<StoppableResult> { name, _ -> if (name == "result") Observable.just(formUrl) else null }
        startKoin {
            modules(baseActivityModule(), module(override = true) {
                single<Application> { app }
                single<Context> { app }
                single { fake<ActionLauncher> { name, args -> if (name == "launchAction") launched += args!![0] as AnalyticsEvent; null } }
                single { fake<ResidentMarker>() }
                single { fake<UnitQuery> { name, _ -> if (name == "getUnitDetail") detail else null } }
            })
        }
    }

    @After
    fun tearDown() = stopKoin()

    @Test
    fun onlyAnExitAtTheConfirmationPageRecordsAPurchase() {
        val activity = Robolectric.buildActivity(PurchaseMSIInsuranceActivity::class.java).setup().get()
        val opened = shadowOf(activity).nextStartedActivityForResult
        assertEquals(WebViewActivity::class.java.name, opened.intent.component?.className)
        assertEquals(formUrl, opened.intent.getStringExtra("url"))

        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK, Intent().putExtra("url", "https://msi.example/Resident/portal/home"))
        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_CANCELED, null)
        assertEquals(0, launched.size)

        shadowOf(activity).receiveResult(opened.intent, Activity.RESULT_OK,
            Intent().putExtra("url", "https://msi.example/Resident/portal/renters-insurance/confirmation?id=7"))
        assertEquals(listOf("MSI Insurance Purchased"), launched.map { it.getName() })
    }
}
