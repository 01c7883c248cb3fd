package com.almedor.resident.fragment.payments.bankAccount

import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api2.PaymentApi
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.payments.ViewPaymentMethodsFragment
import com.almedor.resident.fragment.payments.openNewMethodForm
import com.almedor.resident.fragment.payments.signedInApp
import com.almedor.resident.fragment.payments.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/**
 * From the saved methods, add, then Bank account: the account typed in is checked at the
 * bank verification, replaces the resident's saved bank account (after the app's confirmation)
 * and is listed with the saved methods; the save waits until the form is complete.
 */
@RunWith(RobolectricTestRunner::class)
class NewBankAccountScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After fun tearDown() = stopKoin()

    @Test
    fun aBankAccountTypedInIsSavedAndListed() {
        val app = RuntimeEnvironment.getApplication()
        signedInApp(backend)
        val opened = openNewMethodForm(R.string.page_payment_money_source_bank)
        assertEquals(SaveBankAccountPaymentMethodFragment::class.java.name, opened.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        val form = Robolectric.buildActivity(FragmentActivity::class.java, opened).setup().get()
        // FormBinding3's views: the ids of the account type, name on account, routing number,
        // account number, its confirmation and the save button
        fun field(id: Int) = form.findViewById<TextView>(id)!!
        val save = field(R.id.Jb)
        val accountType = field(R.id.t) as AutoCompleteTextView
        waitFor { accountType.adapter != null }
        accountType.onItemClickListener.onItemClick(null, null, 1, 0) // Checking
        field(R.id.j7).setText("Dana Reyes")
        field(R.id.Cb).setText("123000848")
        field(R.id.p).setText("000111224321")
        assertEquals(false, save.isEnabled) // the account number is not confirmed yet
        field(R.id.r2).setText("000111224321")
        waitFor { save.isEnabled }

        save.performClick()
        // The resident has a saved bank account: the app asks before replacing it (and again
        // when autopays draw on it). Cancel leaves the form as typed, to save again.
        waitFor { (ShadowDialog.getLatestDialog() as? MaterialDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(DialogAction.NEGATIVE).performClick()
        waitFor { !ShadowDialog.getLatestDialog().isShowing }
        assertTrue(save.isShown)
        save.performClick()
        waitFor {
            (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing }
                ?.getActionButton(DialogAction.POSITIVE)?.performClick()
            form.isFinishing
        }

        val saved = GlobalContext.get().get<PaymentApi>().getPaymentMethodSummariesV3Direction0().blockingGet().body()!!.results
        assertEquals(listOf("4242", "4321"), saved.map { it.displayNumber })
        val relisted = Robolectric.buildActivity(FragmentActivity::class.java, ViewPaymentMethodsFragment.createIntent(app)).setup().get()
        val rows = relisted.findViewById<RecyclerView>(R.id.recyclerView)!!
        fun labels() = (0 until rows.childCount - 1).map { rows.getChildAt(it).findViewById<TextView>(R.id.checked_label)!!.text.toString() }
        // The list may show the methods it held first, then the fresh ones
        waitFor { rows.measure(0, 0); rows.layout(0, 0, 1080, 1920); rows.childCount == 3 && labels().any { it.contains("4321") } }
        assertEquals(listOf("Visa 4242", "Checking 4321"), labels())
    }
}
