package com.almedor.resident.fragment.payments.bankAccount

import android.view.View
import android.widget.TextView
import app.api2.PaymentApi
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.payments.savedMethods
import com.almedor.resident.fragment.payments.signedInApp
import com.almedor.resident.fragment.payments.waitFor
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
import org.robolectric.shadows.ShadowDialog

/**
 * The saved bank account, opened from its row of the saved methods, shows what the backend
 * holds; removing it asks first, tells what draws on it, and then deletes it at the backend
 * replacement, so that it leaves the list.
 */
@RunWith(RobolectricTestRunner::class)
class SavedBankAccountScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After fun tearDown() = stopKoin()

    private fun latestDialog() = (ShadowDialog.getLatestDialog() as? MaterialDialog)?.takeIf { it.isShowing }

    @Test
    fun theSavedBankAccountShowsAndIsRemoved() {
        val app = RuntimeEnvironment.getApplication()
        signedInApp(backend)
        val (methods, list) = savedMethods()
        (0 until 2).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.checked_label)!!.text.contains("6789") }
            .performClick()
        val opened = shadowOf(methods).nextStartedActivity
        assertEquals(ModifyBankAccountPaymentMethodFragment::class.java.name, opened.getStringExtra(FragmentActivity.FRAGMENT_NAME))

        val screen = Robolectric.buildActivity(FragmentActivity::class.java, opened).setup().get()
        fun field(id: Int) = screen.findViewById<TextView>(id)!!
        // FormBinding3's ids: name on account, account number, account type
        waitFor { field(R.id.p).text.isNotEmpty() }
        assertEquals("*****6789", field(R.id.p).text.toString())
        assertEquals("Dana Reyes", field(R.id.j7).text.toString())
        assertEquals(app.getString(R.string.payment_method_type_checking), field(R.id.t).text.toString())
        // Read-only: no billing block to type into and no save switch (the screen only removes)
        assertEquals(listOf(View.GONE, View.GONE), listOf(R.id.P0, R.id.s).map { screen.findViewById<View>(it)!!.visibility })

        shadowOf(screen).clickMenuItem(R.id.action_save)
        waitFor { latestDialog() != null }
        assertEquals(app.getString(R.string.pay_delete_savings_account_dialog_message), latestDialog()!!.contentView!!.text.toString())
        latestDialog()!!.getActionButton(DialogAction.POSITIVE).performClick()
        // What draws on the account is told before it goes
        waitFor { latestDialog()?.contentView?.text?.toString() != app.getString(R.string.pay_delete_savings_account_dialog_message) && latestDialog() != null }
        latestDialog()!!.getActionButton(DialogAction.POSITIVE).performClick()
        waitFor { screen.isFinishing }

        val saved = GlobalContext.get().get<PaymentApi>().getPaymentMethodSummariesV3Direction0().blockingGet().body()!!.results
        assertEquals(listOf("4242"), saved.map { it.displayNumber })
    }
}
