package com.almedor.resident.activity.rentReporting

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.di3.Controller
import app.network.di.BACKEND_URL_PROPERTY
import app.rentreporting.RentReportingSubscriptionModel
import backend.BackendServer
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.requests.viewsOf
import com.almedor.resident.fragment.payments.signedInApp
import com.almedor.resident.fragment.payments.waitFor
import com.almedor.resident.fragment.rentReporting.CreateRentReportingSubscriptionEnterPaymentFragment
import com.almedor.resident.fragment.rentReporting.RentReportingSubscriptionUpdatePaymentFragment
import com.almedor.resident.view.util.MeasurableWebView
import com.stripe.android.paymentsheet.PaymentSheet
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Rent reporting's jobs from the services tab, with the Stripe flag served on (the LaunchDarkly
 * stand-in reads it from a system property), against the backend replacement on loopback.
 */
@RunWith(RobolectricTestRunner::class)
class RentReportingJobsTest {
    companion object {
        private const val STRIPE_FLAG = "launchdarkly.flag.stripe-payments-service-flag"
    }

    // A backend of its own for each job: J30's subscription is active, J29's is not yet bought.
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer.start()
        System.setProperty(BACKEND_URL_PROPERTY, backend.url)
        System.setProperty(STRIPE_FLAG, "true")
    }

    @After
    fun tearDown() {
        stopKoin()
        RuntimeEnvironment.getApplication().getSharedPreferences("local_storage", 0).edit().clear().commit()
        System.clearProperty(STRIPE_FLAG)
        System.clearProperty(BACKEND_URL_PROPERTY)
        backend.close()
    }

    private fun <T : View> laidOut(view: T) = view.apply { measure(0, 0); layout(0, 0, 1080, 4000) }

    /** The services tab, shown, with its rent-reporting card (the first) tapped open. */
    private fun hubWithRentReportingOpen(): Pair<FragmentActivity, RecyclerView> {
        val tab = GlobalContext.get().get<Controller>().getFragment(R.id.tab_target_resident_services)!!
        val hub = Robolectric.buildActivity(FragmentActivity::class.java,
            FragmentActivity.createIntent(RuntimeEnvironment.getApplication(), tab.javaClass.name)).setup().get()
        val list = hub.findViewById<RecyclerView>(R.id.recyclerView)!!
        waitFor { laidOut(list).childCount > 0 }
        list.getChildAt(0).findViewById<View>(R.id.header)?.performClick()
            ?: list.getChildAt(0).findViewById<View>(R.id.rent_reporting_row_header)!!.performClick()
        return hub to list
    }

    /**
     * J29: the rent-reporting card offers the sign-up; its wizard takes the resident's personal
     * info (the backend replacement's payment intent updated), reaches the payment page, and a
     * payment the payment sheet does not confirm (its stand-in takes none) ends as a failed one:
     * the error is shown and the wizard stays open.
     */
    @Test
    fun theServicesTabsSignUpTakesPersonalInfoAndAnUnpaidPaymentEndsAsAFailure() {
        signedInApp(backend, 0)
        val (hub, list) = hubWithRentReportingOpen()
        waitFor { laidOut(list).getChildAt(0)?.findViewById<Button>(R.id.signUpNowButton) != null }
        list.getChildAt(0).findViewById<Button>(R.id.signUpNowButton)!!.performClick()
        waitFor { shadowOf(hub).peekNextStartedActivity() != null }
        val started = shadowOf(hub).nextStartedActivity
        assertEquals(CreateRentReportingSubscriptionActivity::class.java.name, started.component?.className)

        // Personal info: email, phone and the date of birth from the picker.
        val wizard = Robolectric.buildActivity(CreateRentReportingSubscriptionActivity::class.java, started).setup().get()
        val pager = wizard.findViewById<ViewPager2>(R.id.viewPager)!!
        waitFor { wizard.findViewById<View>(R.id.passwordInput) != null }
        wizard.findViewById<EditText>(R.id.passwordInput)!!.setText("dana.reyes@example.com")
        wizard.findViewById<EditText>(R.id.phoneInput)!!.setText("5550102030")
        wizard.findViewById<View>(R.id.emailField)!!.performClick()
        waitFor { wizard.supportFragmentManager.findFragmentByTag("datePicker") != null }
        (wizard.supportFragmentManager.findFragmentByTag("datePicker") as DatePickerDialog).apply {
            onDayOfMonthSelected(1990, 4, 17)
            notifyOnDateListener()
            dismiss()
        }
        waitFor { wizard.findViewById<Button>(R.id.saveButton)!!.isEnabled }
        wizard.findViewById<Button>(R.id.saveButton)!!.performClick()
        waitFor { pager.currentItem == 1 }

        // Payment: a card chosen on the sheet, the terms accepted once read to the end, confirm.
        waitFor { wizard.supportFragmentManager.fragments.any { it is CreateRentReportingSubscriptionEnterPaymentFragment && it.view != null } }
        val payment = wizard.supportFragmentManager.fragments.first { it is CreateRentReportingSubscriptionEnterPaymentFragment }.requireView()
        // The terms wait for a payment method, and confirm for the accepted terms.
        assertFalse(payment.findViewById<TextView>(R.id.formHint)!!.isEnabled)
        payment.findViewById<View>(R.id.formAutoComplete)!!.performClick()
        waitFor { payment.findViewById<TextView>(R.id.formHint)!!.isEnabled }
        assertFalse(payment.findViewById<Button>(R.id.formActionButton)!!.isEnabled)
        payment.findViewById<View>(R.id.formHint)!!.performClick()
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
        val terms = ShadowDialog.getLatestDialog() as MaterialDialog
        val accept = terms.getActionButton(DialogAction.POSITIVE)!!
        assertFalse(accept.isEnabled)
        viewsOf<MeasurableWebView>(terms.customView!!).first().apply {
            laidOut(this)
            scrollTo(0, 1)
            scrollTo(0, computeVerticalScrollRange() - measuredHeight)
        }
        assertTrue(accept.isEnabled)
        accept.performClick()
        waitFor { payment.findViewById<Button>(R.id.formActionButton)!!.isEnabled }
        payment.findViewById<Button>(R.id.formActionButton)!!.performClick()

        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text?.contains("payment was not made") == true }
        assertFalse(wizard.isFinishing)
    }

    /**
     * J30: a lease whose subscription is active (its first payment confirmed at the payment
     * service: the test's own call) shows the active card; its "update payment method" link opens
     * the card update with a setup intent from the backend replacement. A card the payment sheet
     * does not confirm ends as a failed one (the error shown, the screen kept); a confirmed one is
     * saved on the subscription's scheduled payment and the screen closes.
     */
    @Test
    fun theActiveCardsUpdateLinkOpensTheCardUpdateWhichSavesOnlyAConfirmedCard() {
        signedInApp(backend, 0)
        // The sign-up's payment intent, paid and confirmed at the payment service.
        val (signUpHub, signUpList) = hubWithRentReportingOpen()
        waitFor { laidOut(signUpList).getChildAt(0)?.findViewById<Button>(R.id.signUpNowButton) != null }
        signUpList.getChildAt(0).findViewById<Button>(R.id.signUpNowButton)!!.performClick()
        waitFor { shadowOf(signUpHub).peekNextStartedActivity() != null }
        val signUp = shadowOf(signUpHub).nextStartedActivity.getParcelableExtra("viewModel", RentReportingSubscriptionModel::class.java)!!
        backend.services.paymentSucceeded(signUp.paymentIntent!!.paymentIntentId!!)

        // The active card and its link.
        val (hub, list) = hubWithRentReportingOpen()
        waitFor { laidOut(list).getChildAt(0)?.findViewById<TextView>(R.id.rent_reporting_update_payment_method)?.visibility == View.VISIBLE }
        assertTrue(list.getChildAt(0).findViewById<TextView>(R.id.rent_reporting_account_number)!!.text.isNotBlank())
        list.getChildAt(0).findViewById<TextView>(R.id.rent_reporting_update_payment_method)!!.performClick()
        waitFor { shadowOf(hub).peekNextStartedActivity() != null }
        val started = shadowOf(hub).nextStartedActivity
        assertEquals(RentReportingSubscriptionUpdatePaymentFragment::class.java.name,
            started.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        val update = Robolectric.buildActivity(FragmentActivity::class.java, started).setup().get()
        waitFor { update.findViewById<View>(R.id.rentReportingPaymentMethod) != null }
        val submit = update.findViewById<Button>(R.id.submit)!!
        assertFalse(submit.isEnabled)
        update.findViewById<View>(R.id.rentReportingPaymentMethod)!!.performClick()
        waitFor { submit.isEnabled }

        // Not confirmed by the payment sheet: the failure is shown and nothing is saved.
        submit.performClick()
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.contentView?.text?.contains("payment was not made") == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).dismiss()
        assertFalse(update.isFinishing)

        // Confirmed: the backend takes the setup intent for the scheduled payment and the screen closes.
        PaymentSheet.confirmNextPayment()
        submit.performClick()
        waitFor { update.isFinishing }
        assertEquals(update.getString(R.string.update_autopay_successful), ShadowToast.getTextOfLatestToast())
    }
}
