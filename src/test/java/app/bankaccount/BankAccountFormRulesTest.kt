/*
 * Checks the bank account form's validation extensions and its conversion to a payment request.
 * One filled BankAccountState is used throughout, with single fields varied through copy.
 */
package app.bankaccount

import app.display.hasInvalidCode
import app.display.hasInvalidNineDigits
import app.display.hasSingleWordField
import app.display.isBlankForm
import app.display.isUnder18
import app.display.isValidAccountNumber
import app.display.toPaymentRequest
import app.lease.PaymentMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar

/** The bank account form's checks and the request it sends (add a bank account). */
class BankAccountFormRulesTest {

    /**
     * The owner name has two spaces between its words, and the expected split further down must
     * still give two clean names.
     */
    private val form = BankAccountForm.BankAccountState(
        accountTypeShort = "C", accountNumber = "000123456789", routingNumber = "011000015",
        transitNumber = "12345", institutionNumber = "003", accountOwnerName = "Dana  Reyes",
    )

    @Test
    fun numbersAreCheckedOnlyOnceEntered() {
        // A default, empty state counts as blank and reports no nine-digit error, so a number is
        // judged only once it has been entered.
        assertTrue(BankAccountForm.BankAccountState().isBlankForm())
        assertFalse(BankAccountForm.BankAccountState().hasInvalidNineDigits())
        assertTrue(form.isValidAccountNumber())
        assertFalse(form.copy(accountNumber = "12").isValidAccountNumber())
        assertFalse(form.copy(accountNumber = "1234-5678").isValidAccountNumber())
        assertTrue(form.copy(routingNumber = "01100001").hasInvalidNineDigits())
        assertTrue(form.copy(institutionNumber = "3").hasInvalidCode())
        assertTrue(form.copy(accountOwnerName = "Dana").hasSingleWordField())
        assertFalse(form.hasSingleWordField())
    }

    @Test
    fun canadianAccountsSendInstitutionAndTransitAsTheRoutingNumber() {
        // The first argument chooses the routing rule. With 244 the routing number is passed
        // through, and with 43 it is built as 0, then institution 003, then transit 12345, giving
        // 000312345.
        val us = form.toPaymentRequest(244L, false)
        assertEquals(PaymentMethod.BANK_ACCOUNT.id, us.paymentMethodType)
        assertEquals("Checking", us.achPaymentType)
        assertEquals("011000015", us.routingNumber)
        assertEquals("Dana", us.firstName)
        assertEquals("Reyes", us.lastName)
        assertNull(us.billingAddress)
        assertEquals("000312345", form.toPaymentRequest(43L, false).routingNumber)
    }

    @Test
    fun aHolderWhoTurns18LaterThisYearIsStillUnder18() {
        fun born(daysAfter18YearsAgo: Int) = Calendar.getInstance()
            .apply { add(Calendar.YEAR, -18); add(Calendar.DAY_OF_YEAR, daysAfter18YearsAgo) }.time
        // Turns 18 in a week: still a minor today, though a check of the years alone passes them.
        assertTrue(form.copy(accountBillingDateOfBirth = born(7)).isUnder18())
        // Born a week before the 18th anniversary of today, so already 18.
        assertFalse(form.copy(accountBillingDateOfBirth = born(-7)).isUnder18())
    }
}
