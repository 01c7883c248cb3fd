package com.almedor.resident.activity.rentReporting

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Rent reporting's card update, from the services tab with the Stripe flag served on: a lease whose subscription is active
 * (its first payment confirmed at the payment service: the test's own call) shows the active card;
 * its "update payment method" link opens the card update with a setup intent from the backend
 * replacement. A card the payment sheet does not confirm ends as a failed one (the error shown,
 * the screen kept); a confirmed one is saved on the subscription's scheduled payment and the
 * screen closes.
 */
@RunWith(RobolectricTestRunner::class)
class RentReportingCardUpdateTest : StripeFlagScreenTest() {
    @Test
    fun theActiveCardsUpdateLinkOpensTheCardUpdateWhichSavesOnlyAConfirmedCard() {
        signedInApp(backend.server, 0)
        // The sign-up's payment intent, paid and confirmed at the payment service.
        val signUp = startSignUp().getParcelableExtra("viewModel", RentReportingSubscriptionModel::class.java)!!
        backend.server.services.paymentSucceeded(signUp.paymentIntent!!.paymentIntentId!!)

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
