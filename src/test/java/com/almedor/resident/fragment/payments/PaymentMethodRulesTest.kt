package com.almedor.resident.fragment.payments

import app.api2.PaymentApi
import app.lease.PaymentMethod
import app.lease.RecurrenceFrequency
import com.almedor.resident.BackendRule
import com.almedor.resident.data.BankVerificationRequestDTO
import com.almedor.resident.data.PaymentInfoAllocationRequestDTO
import com.almedor.resident.data.PaymentMethodRequestDTO
import com.almedor.resident.data.PaymentRequestDTO
import com.almedor.resident.data.ScheduledPaymentDTO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

/**
 * The rules the payment screens rest on, through the app's own payment API (App's Koin modules) at the
 * backend replacement, on the second lease (bank payments only, rent 1725): a method of a kind the
 * lease does not take is refused, the allocation and a one-time payment refuse an amount over the merchant's limit,
 * routing numbers are checked, and an autopay drawn on a method counts against it and goes when the
 * method is deleted.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodRulesTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val backend get() = backendRule.server

    @After
    fun tearDown() = stopKoin()

    @Test
    fun methodsAllocationRoutingAndAutopaysFollowTheLeaseAndTheLimits() {
        signedInApp(backend, 1)
        val api = GlobalContext.get().get<PaymentApi>()

        val card = PaymentMethodRequestDTO(PaymentMethod.CREDIT_CARD.id, "4242", cardType = "Visa", expirationMonth = 4, expirationYear = 2029)
        assertEquals(422, api.createPaymentMethodV3(card).blockingGet().code())
        val bank = api.createPaymentMethodV3(PaymentMethodRequestDTO(PaymentMethod.BANK_ACCOUNT.id, firstName = "Dana", lastName = "Reyes",
            routingNumber = "123000848", accountNumber = "000123456789", achPaymentType = "Checking")).blockingGet().body()!!
        assertEquals("6789", bank.displayNumber)
        assertEquals(listOf(bank.paymentMethodSummaryId), api.getPaymentMethodSummariesV3Direction0().blockingGet().body()!!.results.map { it.paymentMethodSummaryId })

        val allocation = { amount: Double ->
            api.createPaymentInfoAllocation(PaymentInfoAllocationRequestDTO(66002, 21, 1, amount, null, PaymentMethod.BANK_ACCOUNT.id, 0)).blockingGet()
        }
        assertEquals(422, allocation(6000.0).code())
        assertEquals(listOf(1725.0), allocation(1725.0).body()!!.paymentLineInformationList.map { it.amount })
        // A one-time payment keeps to the same limit.
        assertEquals(422, api.createPaymentV3(PaymentRequestDTO(PaymentMethod.BANK_ACCOUNT.id, bank.paymentMethodSummaryId, 6000.0, null)).blockingGet().code())

        assertEquals(true, api.verifyBankAccount(BankVerificationRequestDTO("000123456789", "123000848")).blockingGet().body())
        assertEquals(false, api.verifyBankAccount(BankVerificationRequestDTO("000123456789", "123000849")).blockingGet().body())

        val autopay = api.createScheduledPayment(ScheduledPaymentDTO(paymentMethodId = bank.paymentMethodSummaryId,
            frequency = RecurrenceFrequency.MONTHLY.code, amount = 1725.0)).blockingGet().body()!!
        assertEquals(listOf(autopay.id), api.getScheduledPayments().blockingGet().body()!!.map { it.id })
        assertEquals("1", api.deleteScheduledBankPayments(bank.paymentMethodSummaryId, true).blockingGet().headers()["X-Total-Count"])
        assertEquals(204, api.deletePaymentMethod(bank.paymentMethodSummaryId, false).blockingGet().code())
        assertEquals(emptyList<Long>(), api.getScheduledPayments().blockingGet().body()!!.map { it.id })
    }
}
