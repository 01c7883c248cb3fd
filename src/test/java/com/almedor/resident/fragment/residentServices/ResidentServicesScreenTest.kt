package com.almedor.resident.fragment.residentServices

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api.InvoiceQuery
import app.di3.Controller
import app.session2.InstallStorage
import app.session2.LoginSettingsStorage
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.rentersInsurance.RentersInsuranceActivity
import com.almedor.resident.activity.requests.viewsOf
import com.almedor.resident.fragment.rentersInsurance.NewRentersInsurancePolicyFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.almedor.resident.fragment.payments.waitFor

/**
 * The main screen's services tab (MainTabsController through App's own Koin modules) shows
 * the hub (ResidentServicesFragment over SettingsPresenter) with a card for each service the
 * lease offers, from the backend replacement on loopback; a card opens on a tap (the lease's
 * renters-insurance policy, or without one MSI's offer) and its link opens the status or the policy form.
 */
@RunWith(RobolectricTestRunner::class)
class ResidentServicesScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After
    fun tearDown() = SignedInApp.clearSession()

    private inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** Signed in on lease [leaseId], online, with the login settings loaded as after sign-in. */
    private fun signedIn(leaseId: Long) {
        SignedInApp.signInOnline(leaseId)
        koin<InvoiceQuery>().invoice.stop()
        waitFor { koin<LoginSettingsStorage>().getLoginSettings() != null }
    }

    private lateinit var screen: FragmentActivity

    private fun list() = screen.findViewById<RecyclerView>(R.id.recyclerView)!!.apply { measure(0, 0); layout(0, 0, 1080, 1920) }

    private fun texts(row: Int) = list().getChildAt(row)?.let { card -> viewsOf<TextView>(card).map { it.text.toString() } }.orEmpty()

    /** The services tab as the main screen's tabs make it, shown; the titles of its cards once [count] are listed. */
    private fun servicesTab(count: Int): List<String> {
        val tab = koin<Controller>().getFragment(R.id.tab_target_resident_services)
        assertTrue(tab is ResidentServicesFragment)
        screen = Robolectric.buildActivity(FragmentActivity::class.java,
            FragmentActivity.createIntent(RuntimeEnvironment.getApplication(), tab.javaClass.name)).setup().get()
        waitFor { list().childCount == count }
        return (0 until list().childCount).map { list().getChildAt(it).findViewById<TextView>(R.id.headerTitle)!!.text.toString() }
    }

    /** Taps the collapsed card [row] open and waits until it shows [text]. */
    private fun open(row: Int, text: String) {
        list().getChildAt(row).findViewById<View>(R.id.header)!!.performClick()
        waitFor { texts(row).any { it.contains(text) } }
    }

    /** Taps the card's "View more" link; the screen it starts. */
    private fun viewMore(row: Int): String? {
        viewsOf<TextView>(list().getChildAt(row)).first { it.text.contains(screen.getString(R.string.view_more)) }.performClick()
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        return shadowOf(screen).nextStartedActivity?.component?.className
    }

    @Test
    fun theServicesTabListsTheLeasesServicesAndOpensTheRentersInsurancePolicy() {
        signedIn(66001)
        val app = RuntimeEnvironment.getApplication()
        assertEquals(listOf(R.string.service_rent_reporting, R.string.service_renters_insurance).map { app.getString(it) },
            servicesTab(2))

        // The lease's MSI policy: its number and dates; the link opens the renters-insurance status screen.
        open(1, "MSI-20931")
        assertTrue(texts(1).contains("MSI-20931"))
        assertTrue(koin<InstallStorage>().getFlag("HAS_CLEARED_BADGE_FOR_RENTERS_INSURANCE"))
        assertEquals(RentersInsuranceActivity::class.java.name, viewMore(1))
    }

    @Test
    fun withoutAPolicyTheRentersInsuranceCardOffersMsisInsuranceAndAsksForProofOfAnother() {
        // Lease 66002's property offers rent reporting (the resident's subscription) and MSI's master insurance (its monthly price).
        signedIn(66002)
        assertEquals(listOf(R.string.service_rent_reporting, R.string.service_renters_insurance).map { RuntimeEnvironment.getApplication().getString(it) },
            servicesTab(2))
        // MSI's offer is new to the resident: the card's badge (a dot) shows, once the settings that decide it arrive, until the card is opened.
        waitFor { list().getChildAt(1).findViewById<View>(R.id.headerIndicator)!!.let { it.visibility == View.VISIBLE && it.background != null } }
        open(1, "\$9.75/month")
        list().getChildAt(1).findViewById<View>(R.id.provide_proof_button)!!.performClick()
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(NewRentersInsurancePolicyFragment::class.java.name,
            shadowOf(screen).nextStartedActivity.getStringExtra(FragmentActivity.FRAGMENT_NAME))
    }
}
