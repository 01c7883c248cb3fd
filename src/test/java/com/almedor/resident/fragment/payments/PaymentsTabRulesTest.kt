package com.almedor.resident.fragment.payments

import android.view.View
import app.api2.PaymentApi
import app.payment3.PaymentView
import com.almedor.resident.BackendRule
import com.almedor.resident.data.ScheduledPaymentDTO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * The rules the payments tab rests on (its view model from App's modules, against the backend
 * replacement): the balance shows once the lease loads, the pay buttons with it; paying goes to
 * the payment form when nothing is scheduled, to the autopay when one is, and to the list when
 * several are.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentsTabRulesTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After
    fun tearDown() = stopKoin()

    private fun autopay(amount: Double) = GlobalContext.get().get<PaymentApi>().createScheduledPayment(
        ScheduledPaymentDTO(paymentMethodType = 2, paymentMethodId = 32, frequency = 1, paymentDate = Date(),
            amount = amount, paymentAmountType = 1)).blockingGet().body()!!

    @Test
    fun theBalanceAndPayButtonsShowOnceTheLeaseLoadsAndPayingFollowsWhatIsScheduled() {
        signedInApp(backend)
        val tab = GlobalContext.get().get<PaymentView.PaymentViewBase>()
        val balance = tab.observeBalance().test()
        val buttons = tab.observeLoading().test()
        val form = tab.getAccountStatus().test()
        val one = tab.getSessionEvents().test()
        val several = tab.getNavigationEvents().test()
        tab.onRefresh()
        waitFor { balance.values().contains("$1,450.00") }
        assertEquals("-", balance.values().first())
        assertEquals(View.VISIBLE, buttons.values().last())

        tab.disableAutoPay()
        waitFor { form.values().size == 1 }
        val scheduled = autopay(250.0)
        tab.disableAutoPay()
        waitFor { one.values().size == 1 }
        assertEquals(scheduled.id, (one.values().single() as ScheduledPaymentDTO).id)
        autopay(100.0)
        tab.disableAutoPay()
        waitFor { several.values().size == 1 }
        assertEquals(listOf(2), several.values())
        assertEquals(1, form.values().size)
    }

    @Test
    fun aLeaseWithNothingToPayShowsAZeroBalanceNotThePlaceholder() {
        signedInApp(backend, leaseIndex = 1)
        val tab = GlobalContext.get().get<PaymentView.PaymentViewBase>()
        val balance = tab.observeBalance().test()
        tab.onRefresh()
        waitFor { balance.values().size > 1 }
        assertEquals(listOf("-", "$0.00"), balance.values())
    }
}
