package com.almedor.resident.fragment.payments.bankAccount

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import app.api2.PaymentApi
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.payments.signedInApp
import com.almedor.resident.fragment.payments.waitFor
import com.google.android.material.textfield.TextInputLayout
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

/**
 * The bank-account form's rules: a routing number that is not nine digits and an owner
 * name of one word show their errors when the field is left; a save whose account number's
 * confirmation differs shows that instead; a routing number the bank verification refuses saves
 * nothing and shows the verification helper.
 */
@RunWith(RobolectricTestRunner::class)
class BankAccountScreenRulesTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After fun tearDown() = stopKoin()

    @Test
    fun fieldErrorsConfirmationAndARefusedRoutingNumber() {
        val app = RuntimeEnvironment.getApplication()
        signedInApp(backend)
        val form = Robolectric.buildActivity(FragmentActivity::class.java, SaveBankAccountPaymentMethodFragment.createIntent(app, true)).setup().get()
        fun field(id: Int) = form.findViewById<TextView>(id)!!
        fun error(layout: Int) = form.findViewById<TextInputLayout>(layout)!!.error?.toString()
        val save = field(R.id.Jb)
        val accountType = field(R.id.t) as AutoCompleteTextView
        waitFor { accountType.adapter != null }
        accountType.onItemClickListener.onItemClick(null, null, 2, 0) // Savings

        // Leaving a field shows the errors of what was typed so far
        field(R.id.j7).setText("Dana")
        field(R.id.Cb).setText("12300")
        field(R.id.Cb).onFocusChangeListener.onFocusChange(field(R.id.Cb), false)
        waitFor { error(R.id.Eb) != null && error(R.id.l7) != null }
        assertEquals("A routing number has 9 digits", error(R.id.Eb))
        assertEquals("Enter the first and last name on the account", error(R.id.l7))

        // A nine-digit routing number whose check digit is wrong, and a confirmation that differs
        field(R.id.j7).setText("Dana Reyes")
        field(R.id.Cb).setText("123000847")
        field(R.id.p).setText("000111225555")
        field(R.id.r2).setText("000111225556")
        waitFor { save.isEnabled }
        save.performClick()
        waitFor { error(R.id.u2) != null }
        assertEquals("The account numbers do not match", error(R.id.u2))

        field(R.id.r2).setText("000111225555")
        save.performClick()
        waitFor { form.findViewById<View>(R.id.O0)!!.visibility == View.VISIBLE }
        assertEquals(false, form.isFinishing)
        val saved = GlobalContext.get().get<PaymentApi>().getPaymentMethodSummariesV3Direction0().blockingGet().body()!!.results
        assertEquals(listOf("4242", "6789"), saved.map { it.displayNumber })
    }
}
