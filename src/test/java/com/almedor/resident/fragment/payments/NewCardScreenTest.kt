/*
 * Drives the new-card form under Robolectric from start to finish. The card entry of the
 * new-method chooser opens the form, and the test types each field, then hands a billing address
 * back as the address screen's result. It then confirms the save dialog and checks the saved
 * methods twice: through the app's PaymentApi, and in the reopened list. Each asynchronous step is
 * awaited with waitFor on a visible condition, so the steps must keep this order.
 */
package com.almedor.resident.fragment.payments

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import app.api2.PaymentApi
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.AddressDTO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.YearMonth
import java.time.format.DateTimeFormatter

/**
 * From the saved methods, add, then Card: the card typed in (with its billing address from
 * the address screen) is tokenized by Forte's stand-in, saved at the backend replacement, and
 * listed with the saved methods; the save waits until the form is valid.
 */
@RunWith(RobolectricTestRunner::class)
class NewCardScreenTest {
    /**
     * A ClassRule keeps one BackendRule, and its server, for every test in the class; forte = true
     * is passed on to the rule.
     */
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule(forte = true)
    }

    private val backend get() = backendRule.server

    /**
     * Stopping Koin after each test lets the next signedInApp start a new global container rather
     * than reuse this one.
     */
    @After fun tearDown() = stopKoin()

    @Test
    fun aCardTypedInIsSavedAndListed() {
        signedInApp(backend)
        // The argument picks the chooser's card entry, and the returned intent is the one that
        // entry started.
        val opened = openNewMethodForm(R.string.page_payment_money_source_credit_card)
        assertEquals(NewCreditCardPaymentMethodFragment::class.java.name, opened.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        val form = Robolectric.buildActivity(FragmentActivity::class.java, opened).setup().get()
        val save = form.findViewById<TextView>(R.id.action_button)!!
        fun field(id: Int) = form.findViewById<TextView>(id)!!
        field(R.id.cardNumber).setText("4111111111111111")
        val expiry = YearMonth.now().plusYears(3) // valid whatever today's date
        // Typed as "MMyy": an expiry in June 2028 is typed as "0628", and the next line expects
        // the field to show "06/28" with the slash added.
        field(R.id.cardExpirationDate).setText(expiry.format(DateTimeFormatter.ofPattern("MMyy")))
        assertEquals(expiry.format(DateTimeFormatter.ofPattern("MM/yy")), field(R.id.cardExpirationDate).text.toString())
        field(R.id.cardSecurityCode).setText("123")
        field(R.id.cardNameOnCard).setText("Dana Reyes")
        assertEquals(false, save.isEnabled) // no billing address yet

        // The billing address opens its screen for a result. The test never runs that screen; it
        // answers with RESULT_OK and an AddressDTO under the extra "state", as if an address had
        // been chosen.
        field(R.id.cardBillingAddress).performClick()
        val addressScreen = shadowOf(form).nextStartedActivityForResult
        val address = AddressDTO(countryId = 244L, line1 = "12 Maple Court", city = "Portland", state = "OR", postalCode = "97205")
        shadowOf(form).receiveResult(addressScreen.intent, Activity.RESULT_OK, Intent().putExtra("state", address))
        waitFor { save.isEnabled }
        // The address is shown as "line1, city, state postalCode".
        assertEquals("12 Maple Court, Portland, OR 97205", field(R.id.cardBillingAddress).text.toString())

        // Saving shows a MaterialDialog, and the save goes ahead only once its positive button is
        // pressed, after which the form finishes.
        save.performClick()
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.POSITIVE).performClick()
        waitFor { form.isFinishing }

        val saved = GlobalContext.get().get<PaymentApi>().getPaymentMethodSummariesV3Direction0().blockingGet().body()!!.results
        // The two methods already saved come first, and the new card's last four digits come last.
        assertEquals(listOf("4242", "6789", "1111"), saved.map { it.displayNumber })
        val (_, rows) = savedMethods(4)
        // Only the first three rows are searched for the new card's label.
        assertEquals(true, (0 until 3).any { rows.getChildAt(it).findViewById<TextView>(R.id.checked_label)!!.text.contains("1111") })
    }
}
