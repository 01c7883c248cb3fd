package com.almedor.resident.fragment.refundSettings

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api2.PaymentApi
import app.api2.RefundSettingsApi
import app.lease.DisbursementType
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.payments.signedInApp
import com.almedor.resident.fragment.payments.waitFor
import com.google.android.material.textfield.TextInputLayout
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
import org.robolectric.shadows.ShadowDialog

/**
 * The refund settings' bank-account row: with refunds by check and no refund account, picking direct deposit
 * opens the add form; the account typed in is saved through the bank-account form's save as a refund-direction
 * bank account, refunds become direct deposits, and the row shows the account. Its change button
 * opens the edit form, whose save updates that same account. Picking a check again shows the
 * set-check row, whose save, confirmed, makes refunds checks again.
 */
@RunWith(RobolectricTestRunner::class)
class RefundBankAccountTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After fun tearDown() = stopKoin()

    @Test
    fun aRefundAccountTypedInIsSavedThenChanged() {
        val app = RuntimeEnvironment.getApplication()
        signedInApp(backend, 0)
        val koin = GlobalContext.get()
        val refundAccounts = { koin.get<PaymentApi>().getPaymentMethodSummariesV3Direction1().blockingGet().body()!!.results.map { it.displayNumber } }
        val settings = Robolectric.buildActivity(FragmentActivity::class.java, RefundSettingsFragment.createIntent(app)).setup().get()
        val list = settings.findViewById<RecyclerView>(R.id.recyclerView)!!
        fun <T : View> row(id: Int): T? { list.measure(0, 0); list.layout(0, 0, 1080, 1920); return list.findViewById(id) }
        // the form's routing and account number typed in and saved: the refund account, and the row, end in its last four digits
        fun saveAccount(routing: Int, account: Int, save: Int, number: String) {
            waitFor { row<View>(account) != null }
            // the number's help icon shows at the field's end (its tap opens the number's sheet)
            assertTrue((row<EditText>(routing)!!.parent.parent as TextInputLayout).isEndIconVisible)
            // a routing number the bank save's rules refuse shows their message under it, and no save
            row<EditText>(routing)!!.setText("12345")
            row<EditText>(account)!!.setText(number)
            waitFor { (row<EditText>(routing)!!.parent.parent as TextInputLayout).error == settings.getString(R.string.res_7f14059d) }
            assertFalse(row<Button>(save)!!.isEnabled)
            row<EditText>(routing)!!.setText("123000848")
            waitFor { (row<EditText>(routing)!!.parent.parent as TextInputLayout).error == null }
            waitFor { row<Button>(save)!!.isEnabled }
            row<Button>(save)!!.performClick()
            waitFor { refundAccounts() == listOf(number.takeLast(4)) }
            waitFor { row<TextView>(R.id.bankAccountDetails)?.text?.contains(number.takeLast(4)) == true }
        }

        waitFor { row<View>(R.id.directDepositRadio) != null }
        row<View>(R.id.directDepositRadio)!!.performClick()
        saveAccount(R.id.autopay_routing_number_text_input, R.id.autopay_account_number_text_input, R.id.autopay_form_finish_button, "000555001234")
        assertEquals(DisbursementType.DIRECT_DEPOSIT.value, koin.get<RefundSettingsApi>().getRefundSettings().blockingGet().body()!!.preferredRefundMethodNullable)

        row<View>(R.id.changeBankAccount)!!.performClick()
        saveAccount(R.id.routingNumber, R.id.accountNumber, R.id.saveButton, "000555009876")

        // back to a check: the set-check row's save, read and tapped by its word, then confirmed
        row<View>(R.id.checkRadio)!!.performClick()
        waitFor { row<View>(R.id.save_button) != null }
        SignedInApp.tap(list, settings.getString(R.string.bank_account_save))
        SignedInApp.tap(ShadowDialog.getLatestDialog().window!!.decorView, settings.getString(R.string.btn_yes))
        waitFor { koin.get<RefundSettingsApi>().getRefundSettings().blockingGet().body()!!.preferredRefundMethodNullable == DisbursementType.CHECK.value }
    }
}
