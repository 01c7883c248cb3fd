package com.almedor.resident.activity.payments

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.api2.PaymentApi
import app.api2.SiteSettingsApi
import app.api2.UnitAgreementApi
import app.lease.PaymentPlan
import app.lease.RecurrenceFrequency
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.session2.CurrentAgreementStorage
import app.session2.SiteSettingsStorage
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.fragment.payments.signedInApp
import com.almedor.resident.fragment.payments.signedInWithLeaseSettings
import com.almedor.resident.fragment.payments.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

/**
 * Autopay: the payments tab's "Set up autopay" opens the monthly payment form, whose amount
 * field opens SetUpAutopayAmountActivity; a fixed amount chosen there is confirmed, saved as a
 * scheduled payment at the backend replacement and shown on the payments tab. Then the amount
 * screen's rules: a choice is needed, the merchant's limit holds for a fixed amount and for the
 * cap of the balance, and the balance up to a cap comes back to the form as pay-in-full.
 */
@RunWith(RobolectricTestRunner::class)
class AutopayScreensTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    private fun signedIn() = signedInWithLeaseSettings(backend)

    private fun texts(view: View) = com.almedor.resident.SignedInApp.texts(view)

    private fun type(field: EditText, digits: String) {
        field.setText(digits)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The monthly payment form as the payments tab opens it, with its methods loaded, and the amount screen its amount field opens. */
    private fun autopayForm(): Pair<NewPaymentActivity, Intent> {
        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, DrawableIds.my_account)).setup().get()
        waitFor { main.findViewById<View>(R.id.secondaryPayButton)?.isShown == true }
        main.findViewById<View>(R.id.secondaryPayButton)!!.performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val form = Robolectric.buildActivity(NewPaymentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor { form.paymentAmountViewModel.state.paymentMethod != null && form.paymentAmountViewModel.state.merchantLimits != null }
        form.findViewById<View>(IdRes.dropdown1)!!.performClick()
        val amountIntent = shadowOf(form).nextStartedActivityForResult.intent
        assertEquals(SetUpAutopayAmountActivity::class.java.name, amountIntent.component!!.className)
        return form to amountIntent
    }

    private fun returnTo(form: NewPaymentActivity, amountIntent: Intent, amount: SetUpAutopayAmountActivity) {
        amount.findViewById<View>(R.id.button)!!.performClick()
        assertTrue(amount.isFinishing)
        shadowOf(form).receiveResult(amountIntent, shadowOf(amount).resultCode, shadowOf(amount).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aFixedMonthlyAutopaySetUpFromThePaymentsTabIsSavedAndShowsThere() {
        signedIn()
        val (form, amountIntent) = autopayForm()
        val amount = Robolectric.buildActivity(SetUpAutopayAmountActivity::class.java, amountIntent).setup().get()
        amount.findViewById<View>(R.id.autopayFixedCard)!!.performClick()
        type(amount.findViewById(R.id.autopayFixedAmountValue)!!, "31500")
        returnTo(form, amountIntent, amount)
        assertEquals("$315.00", form.findViewById<TextView>(IdRes.dropdown1)!!.text.toString())

        val submit = form.findViewById<View>(IdRes.button)!!
        waitFor { submit.isEnabled }
        submit.performClick()
        var confirmIntent: Intent? = null
        waitFor { confirmIntent = confirmIntent ?: shadowOf(form).nextStartedActivity; confirmIntent != null }
        val confirm = Robolectric.buildActivity(ConfirmPaymentActivity::class.java, confirmIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        confirm.findViewById<View>(R.id.action_button)!!.performClick()
        waitFor { shadowOf(confirm).peekNextStartedActivity() != null }

        val saved = GlobalContext.get().get<PaymentApi>().getScheduledPayments().blockingGet().body()!!.single()
        assertEquals(315.0, saved.amount!!, 0.0)
        assertEquals(PaymentPlan.FIXED.value, saved.paymentAmountType)
        assertEquals(RecurrenceFrequency.MONTHLY.code, saved.frequency)

        val main = Robolectric.buildActivity(MainActivity::class.java, MainActivity.createIntent(app, DrawableIds.my_account)).setup().get()
        waitFor { "$315.00" in texts(main.window.decorView) }
    }

    @Test
    fun theAmountNeedsAChoiceAndKeepsToTheMerchantLimitAndTheBalanceUpToACapReturnsAsPayInFull() {
        signedIn()
        val (form, amountIntent) = autopayForm()
        val amount = Robolectric.buildActivity(SetUpAutopayAmountActivity::class.java, amountIntent).setup().get()
        val next = amount.findViewById<View>(R.id.button)!!
        val message = amount.findViewById<TextView>(R.id.autopayLimitMessage)!!
        // A new autopay has no amount type yet: nothing is chosen, nothing can be sent.
        assertFalse(next.isEnabled)

        // A fixed amount over the merchant's limit of 5,000 (card fees count) cannot be sent.
        amount.findViewById<View>(R.id.autopayFixedRadioButton)!!.performClick()
        type(amount.findViewById(R.id.autopayFixedAmountValue)!!, "600000")
        assertFalse(next.isEnabled)
        assertEquals(View.VISIBLE, message.visibility)
        assertTrue(message.text.contains("5,000.00"))

        // The balance each time, with no cap, can; a cap over the limit cannot; one under it can.
        amount.findViewById<View>(R.id.autopayBalanceCard)!!.performClick()
        assertTrue(next.isEnabled)
        val cap = amount.findViewById<EditText>(R.id.autopayMaxAmountValue)!!
        assertEquals(View.VISIBLE, cap.visibility)
        type(cap, "700000")
        assertFalse(next.isEnabled)
        type(cap, "200000")
        assertTrue(next.isEnabled)
        assertEquals("$2,000.00", cap.text.toString())

        returnTo(form, amountIntent, amount)
        assertEquals(PaymentPlan.PAY_IN_FULL, form.paymentAmountViewModel.state.paymentAmountType)
        assertEquals(0, BigDecimal("2000").compareTo(form.paymentAmountViewModel.state.maxAmount))
        assertEquals(0, BigDecimal.ZERO.compareTo(form.paymentAmountViewModel.state.amount))
    }
}
