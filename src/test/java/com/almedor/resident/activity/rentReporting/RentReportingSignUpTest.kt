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
 * Rent reporting's sign-up, from the services tab with the Stripe flag served on: the rent-reporting card offers the
 * sign-up; its wizard takes the resident's personal info (the backend replacement's payment intent
 * updated), reaches the payment page, and a payment the payment sheet does not confirm (its stand-
 * in takes none) ends as a failed one: the error is shown and the wizard stays open.
 */
@RunWith(RobolectricTestRunner::class)
class RentReportingSignUpTest : StripeFlagScreenTest() {
    @Test
    fun theServicesTabsSignUpTakesPersonalInfoAndAnUnpaidPaymentEndsAsAFailure() {
        signedInApp(backend.server, 0)
        val started = startSignUp()
        assertEquals(CreateRentReportingSubscriptionActivity::class.java.name, started.component?.className)

        // Personal info: email, phone and the date of birth from the picker.
        val wizard = Robolectric.buildActivity(CreateRentReportingSubscriptionActivity::class.java, started).setup().get()
        val pager = wizard.findViewById<ViewPager2>(R.id.viewPager)!!
        assertEquals("Rent reporting", wizard.supportActionBar?.title?.toString())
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
}
