/*
 * Checks what a PaymentState shows as its amount and how it classifies the payment. Amounts are
 * formatted as US dollars, and the string loaders echo the resource id, so results compare as
 * plain strings. The state helper builds a PaymentState from a chosen amount, balance, limit,
 * frequency and date, and amountText calls formatAmountText without site settings unless one is
 * passed.
 */
package app.payment3

import app.lease.RecurrenceFrequency
import com.almedor.resident.R
import com.almedor.resident.data.MerchantLimitsDTO
import com.almedor.resident.data.SiteSettingsV2DTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Date
import java.util.Locale

/** What the payment screens show for an amount, a balance and a limit. */
class PaymentAmountRulesTest {

    private val money = NumberFormat.getCurrencyInstance(Locale.US)
    /**
     * Text loads come back as "s" plus the id and formats as "id:arg", so an assertion can tell
     * which resource was picked.
     */
    private val loadString: (Int) -> String = { "s$it" }
    private val loadFormat: (Int, Any) -> String = { res, arg -> "$res:$arg" }

    private fun state(
        amount: String, balance: String, max: String = "0",
        frequency: RecurrenceFrequency = RecurrenceFrequency.ONE_TIME, date: Date = Date(),
    ) = PaymentScheduleContract.PaymentState(
        id = null, balance = BigDecimal(balance), amount = BigDecimal(amount), maxAmount = BigDecimal(max),
        date = date, frequency = frequency,
    )

    private fun PaymentScheduleContract.PaymentState.amountText(site: SiteSettingsV2DTO? = null) =
        formatAmountText(loadString, loadFormat, money, null, site)

    @Test
    fun todaysPaymentShowsTheAmountOrTheBalanceCappedByTheLimit() {
        // A set amount is shown as it is. With amount 0 the balance is shown, capped by max when
        // max is lower: 320 under a limit of 500 stays 320, while a limit of 200 gives 200.
        assertEquals("$120.00", state("120", "320").amountText())
        assertEquals("$320.00", state("0", "320", max = "500").amountText())
        assertEquals("$200.00", state("0", "320", max = "200").amountText())
        // A credit balance is never shown as money owed.
        assertEquals("$0.00", state("0", "-20").amountText())
    }

    @Test
    fun aPaymentOnAnotherDayAtTheSiteShowsTheDueAmount() {
        // Thirty-six hours ahead puts the date on another calendar day whatever the current hour.
        val tomorrow = Date(System.currentTimeMillis() + 36 * 3600 * 1000L)
        // An amount below the balance uses the due-amount format with the amount. An amount equal
        // to the balance is shown as plain money, even with a different scale (320 against
        // 320.00). Zero shows the invalid text.
        assertEquals("${R.string.payment_due_amount_fee}:$50.00", state("50", "320", date = tomorrow).amountText())
        assertEquals("$320.00", state("320", "320.00", date = tomorrow).amountText())
        assertEquals(loadString(R.string.payment_due_amount_invalid), state("0", "320", date = tomorrow).amountText())
        // Only a one-time payment dated today counts as an immediate one.
        assertEquals(4, state("50", "320").getRecurrenceType(null))
        assertEquals(0, state("50", "320", date = tomorrow).getRecurrenceType(null))
        assertEquals(0, state("50", "320", frequency = RecurrenceFrequency.MONTHLY).getRecurrenceType(null))
    }

    @Test
    fun autopayAndMerchantLimitsDecideEditingAndCardOnlyPayments() {
        // An exceeded monthly hard limit makes the payment card-only, unless it comes from
        // autopay.
        val limited = state("50", "320").copy(merchantLimits = MerchantLimitsDTO(hasExceededIncomingMonthlyHardLimit = true))
        assertTrue(limited.isPaidByCard())
        assertFalse(limited.copy(fromAutoPay = true).isPaidByCard())
        // A recurring payment can be edited; a one-time payment dated today cannot.
        assertTrue(state("50", "320", frequency = RecurrenceFrequency.MONTHLY).canEditPayment(null))
        assertFalse(state("50", "320").canEditPayment(null))
    }
}
