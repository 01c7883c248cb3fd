package com.almedor.resident.activity.rentReporting

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.di3.Controller
import app.lease.FeatureFlag
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.payments.waitFor
import org.junit.After
import org.junit.ClassRule
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * A rent-reporting screen test: the backend replacement for its class (a class rule: the app reads
 * resident.backendUrl as it starts), the Stripe flag served on by the LaunchDarkly stand-in, and
 * App's Koin stopped after each test.
 */
abstract class StripeFlagScreenTest {
    companion object {
        @ClassRule @JvmField val backend = BackendRule(FeatureFlag.STRIPE_PAYMENTS_SERVICE_FLAG)
    }

    @After
    fun tearDown() {
        stopKoin()
        RuntimeEnvironment.getApplication().getSharedPreferences("local_storage", 0).edit().clear().commit()
    }

    /** The services tab's sign-up tapped on the open rent-reporting card: the intent it starts. */
    protected fun startSignUp(): Intent {
        val (hub, list) = hubWithRentReportingOpen()
        waitFor { laidOut(list).getChildAt(0)?.findViewById<Button>(R.id.signUpNowButton) != null }
        list.getChildAt(0).findViewById<Button>(R.id.signUpNowButton)!!.performClick()
        waitFor { shadowOf(hub).peekNextStartedActivity() != null }
        return shadowOf(hub).nextStartedActivity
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
