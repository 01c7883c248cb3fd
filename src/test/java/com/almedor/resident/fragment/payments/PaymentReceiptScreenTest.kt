package com.almedor.resident.fragment.payments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api2.PaymentApi
import app.lease.TransactionType
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A payment made through the app's payments model (as the confirm step makes it) joins the
 * history at the backend replacement, and its receipt (the history item's detail screen) shows
 * its amount and payer.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentReceiptScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aPaymentMadeShowsInTheHistoryWithItsReceipt() {
        val app = RuntimeEnvironment.getApplication()
        signedInApp(backend)
        val koin = GlobalContext.get()
        pay(125.5)

        val history = koin.get<PaymentApi>().getPaymentTransactions(10, 0, false).blockingGet().body()!!
        assertEquals(listOf(125.5), history.map { it.amount })

        val receipt = Robolectric.buildActivity(FragmentActivity::class.java,
            ViewPaymentDetailsFragment.createIntent(app, history[0].journalId, TransactionType.PMNT)).setup().get()
        val amount = receipt.findViewById<TextView>(R.id.type_text)!!
        waitFor { amount.text.isNotEmpty() }
        assertEquals("$125.50", amount.text.toString())
        assertEquals("Dana Reyes", receipt.findViewById<TextView>(R.id.status_text)!!.text.toString())
        // The resident's own payment names the method it was made with.
        assertEquals("Checking 6789", receipt.findViewById<View>(R.id.bath_item)!!.findViewById<TextView>(R.id.row_subtitle)!!.text.toString())
        assertEquals(View.VISIBLE, receipt.findViewById<View>(R.id.card_layout)!!.visibility)
        // The payment's mark (TransactionType.getTransactionLabel) is a drawable.
        assertNotNull(receipt.findViewById<ImageView>(R.id.photo_thumbnail)!!.drawable)
    }
}
