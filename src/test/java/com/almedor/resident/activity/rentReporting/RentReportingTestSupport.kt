package com.almedor.resident.activity.rentReporting

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.di3.Controller
import app.network.di.BACKEND_URL_PROPERTY
import backend.BackendServer
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.payments.waitFor
import org.junit.rules.ExternalResource
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * The backend replacement for one test class (a class rule: the app reads resident.backendUrl as
 * it starts), with the Stripe flag served on by the LaunchDarkly stand-in.
 */
class StripeFlagBackend : ExternalResource() {
    lateinit var server: BackendServer

    override fun before() {
        server = BackendServer.start()
        System.setProperty(BACKEND_URL_PROPERTY, server.url)
        System.setProperty(STRIPE_FLAG, "true")
    }

    override fun after() {
        System.clearProperty(STRIPE_FLAG)
        System.clearProperty(BACKEND_URL_PROPERTY)
        server.close()
    }

    private companion object {
        const val STRIPE_FLAG = "launchdarkly.flag.stripe-payments-service-flag"
    }
}

internal fun <T : View> laidOut(view: T) = view.apply { measure(0, 0); layout(0, 0, 1080, 4000) }

/** The services tab, shown, with its rent-reporting card (the first) tapped open. */
internal fun hubWithRentReportingOpen(): Pair<FragmentActivity, RecyclerView> {
    val tab = GlobalContext.get().get<Controller>().getFragment(R.id.tab_target_resident_services)!!
    val hub = Robolectric.buildActivity(FragmentActivity::class.java,
        FragmentActivity.createIntent(RuntimeEnvironment.getApplication(), tab.javaClass.name)).setup().get()
    val list = hub.findViewById<RecyclerView>(R.id.recyclerView)!!
    waitFor { laidOut(list).childCount > 0 }
    list.getChildAt(0).findViewById<View>(R.id.header)?.performClick()
        ?: list.getChildAt(0).findViewById<View>(R.id.rent_reporting_row_header)!!.performClick()
    return hub to list
}
