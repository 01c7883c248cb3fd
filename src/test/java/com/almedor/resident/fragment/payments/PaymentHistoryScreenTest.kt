/*
 * Checks the payment history in two ways. One test makes a payment and an autopay capped by
 * maxAmount, opens the full history list, and clicks a row to confirm that the receipt screen
 * starts. The other test drives the tab's history view model from Koin directly, subscribing test
 * observers before refresh and start so they record every emission. A small helper finds a view by
 * its exact text.
 */
package com.almedor.resident.fragment.payments

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.api2.PaymentApi
import app.lease.PaymentPlan
import app.listmodels.ListState
import app.payment3.PaymentHistoryView
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.ScheduledPaymentDTO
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
import java.util.Date

/**
 * The payment history ("View all" of the payments tab) lists the payments made and an autopay
 * of the balance up to a cap (as "Up to" the cap, not the cap as if due), and a row opens that payment's receipt; the tab's own copy shows only the first rows.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentHistoryScreenTest {
    /**
     * A single class-wide BackendRule server is shared by both tests.
     */
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After
    fun tearDown() = stopKoin()

    @Test
    fun aPaymentMadeIsListedAndItsRowOpensTheReceipt() {
        val app = RuntimeEnvironment.getApplication()
        signedInApp(backend)
        pay(80.25)
        // Passing amount = null with maxAmount = 1000.0 and PAY_IN_FULL is what makes the row read
        // "Up to $1,000.00" rather than a fixed amount.
        GlobalContext.get().get<PaymentApi>().createScheduledPayment(ScheduledPaymentDTO(paymentMethodType = 2, paymentMethodId = 32,
            frequency = 1, paymentDate = Date(), amount = null, maxAmount = 1000.0, paymentAmountType = PaymentPlan.PAY_IN_FULL.value)).blockingGet()

        val list = Robolectric.buildActivity(FragmentActivity::class.java, ViewPaymentListFragment.createIntent(app))
            .setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)!!
        // The RecyclerView is given a fixed 1080x1920 layout so that it creates row views that
        // findViewWithText can search.
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        waitFor { rows.findViewWithText("$80.25") != null && rows.findViewWithText("Up to $1,000.00") != null }
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewWithText("$80.25") != null }.performClick()

        // The receipt's start is read from the application's shadow, not the list activity's.
        val receipt = shadowOf(app).nextStartedActivity
        assertEquals(ViewPaymentDetailsFragment::class.java.name, receipt.getStringExtra(FragmentActivity.FRAGMENT_NAME))
    }

    @Test
    fun theTabsCopyShowsTheFirstThreePaymentsAndAnEmptyHistorySaysSo() {
        signedInApp(backend, leaseIndex = 1)
        // The observers are attached before onRefresh and start, so the first emissions are not
        // missed.
        val history = GlobalContext.get().get<PaymentHistoryView.BasePaymentHistoryView>()
        history.setSelectedPosition(3)
        val past = history.sortClicks().test()
        val empty = history.settingsSource.test()
        history.onRefresh()
        history.start()
        waitFor { empty.values().isNotEmpty() }
        // On lease 1, before any payment, the empty-state source emits only true.
        assertEquals(listOf(true), empty.values())

        pay(10.0, 20.0, 30.0, 40.0)
        history.showTransactions(com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.TOP)
        // Four payments are made but the count settles at 3, the tab copy's cap.
        waitFor { past.values().last().count == 3 && !past.values().last().isLoading }
        history.showEmptyState() // a pull for more rows: the tab's copy does not page
        waitFor { !past.values().last().isLoading }
        assertEquals(3, (past.values().last() as ListState).count)
        // distinct() keeps the order of first appearance: the empty state was true and then became
        // false once payments arrived.
        assertEquals(listOf(true, false), empty.values().distinct())
    }
}

/**
 * A depth-first search in child order that returns the first TextView whose whole text equals the
 * given text, or null if there is none; partial matches are not found.
 */
private fun View.findViewWithText(text: String): View? = when {
    this is TextView && this.text.toString() == text -> this
    this is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findViewWithText(text) }
    else -> null
}
