package com.almedor.resident.fragment.payments

import android.view.View
import app.api2.PaymentApi
import app.api2.SiteSettingsApi
import app.resources2.DrawableIds
import app.session2.SiteSettingsStorage
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.activity.payments.EditScheduledPaymentActivity
import com.almedor.resident.data.ScheduledPaymentDTO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

/**
 * The payments tab of the main screen (opened as the payment pushes open it) shows the lease's balance and the autopay coming up
 * (its history's scheduled section) and, on the runner's screen, every one of the past payments it asks for (up to three);
 * paying while an autopay is scheduled opens that autopay.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentsTabScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After
    fun tearDown() = stopKoin()

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    fun theTabShowsTheBalanceAndTheAutopayComingUpAndPayingOpensThatAutopay() {
        val app = RuntimeEnvironment.getApplication()
        signedInApp(backend)
        val koin = GlobalContext.get()
        koin.get<SiteSettingsStorage>().setSiteSettings(koin.get<SiteSettingsApi>().getSiteSettings().blockingGet().body()!!)
        koin.get<PaymentApi>().createScheduledPayment(ScheduledPaymentDTO(paymentMethodType = 2, paymentMethodId = 32,
            frequency = 1, paymentDate = Date(), amount = 250.0, paymentAmountType = 1)).blockingGet()
        pay(200.0, 300.0)

        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, DrawableIds.my_account))
            .setup().get()
        val screen = main.window.decorView
        waitFor { "$1,450.00" in SignedInApp.texts(screen) && "$250.00" in SignedInApp.texts(screen) }
        // the list sits in the tab's scroll view below the lease's details: both payments are laid out, not only those in the window
        waitFor { SignedInApp.texts(screen).containsAll(listOf("$300.00", "$200.00")) }

        val pay = main.findViewById<View>(R.id.payButton)!!
        assertEquals(View.VISIBLE, pay.visibility)
        pay.performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(EditScheduledPaymentActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theRentReportingCardTakesTheResidentToTheServicesTab() {
        val app = RuntimeEnvironment.getApplication()
        signedInApp(backend)
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, DrawableIds.my_account))
            .setup().get()
        waitFor { main.findViewById<View>(R.id.rentReportingCard) != null }
        main.findViewById<View>(R.id.rentReportingCard)!!.performClick()
        val tabs = main.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)!!
        val pager = main.findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.view_pager)!!
        waitFor { tabs.getTabAt(pager.currentItem)!!.text.toString() == app.getString(R.string.nav_resident_services) }
    }
}
