/*
 * Tests the card form's State checks and the mapping from a State to a card request. Both are
 * called directly as extension functions and mapper calls. Brand lookups go through a stub
 * QueryProvider that answers Visa only for numbers starting with 4, paired with an empty BIN-range
 * list. Expiry checks use an MM/yy format and a logger whose Redactor returns text unchanged.
 * Dates are built relative to the current clock, so the outcomes do not depend on the day the
 * tests run.
 */
package app.payment3

import app.auth.support.Redactor
import app.auth.support.ScrubbingLogger
import app.display.CreditCardBinRange
import app.display.hasPartialExpiry
import app.display.hasUnverifiedFullName
import app.display.isAdult
import app.display.isCardExpired
import app.display.isCardNumberComplete
import app.display.isCardNumberValid
import app.display.isCvvValid
import app.display.isExpiryMonthInvalid
import com.almedor.resident.data.AddressDTO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import util.CardBrand
import util.QueryProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The card form's checks (new card) and the card request built from the form. */
class CardFormRulesTest {

    /** Brands as the BIN-range lookup would answer: Visa for a 4, nothing else accepted. */
    private val brands = object : QueryProvider {
        override fun buildQuery(query: String, parameters: List<*>) =
            if (query.startsWith("4")) CardBrand.VISA else CardBrand.NONE
        // Filters answer the same way as queries, so either lookup path sees Visa only for a
        // leading 4.
        override fun buildFilter(name: String, filters: List<*>) = buildQuery(name, filters)
    }
    /**
     * With no ranges given, the tests rely on the stub's answer for the brand.
     */
    private val noRanges = emptyList<CreditCardBinRange>()
    private val logger = ScrubbingLogger(Redactor { it }, null)

    @Test
    fun onlyFilledFieldsThatFailAreFlagged() {
        // A default State has unfilled fields, and none of the checks flag it.
        val empty = PaymentFormView.State()
        assertFalse(empty.isExpiryMonthInvalid())
        assertFalse(empty.hasPartialExpiry())
        assertFalse(empty.hasUnverifiedFullName())
        // Month 13 is past the last month, so it is flagged.
        assertTrue(PaymentFormView.State(expirationMonth = "13").isExpiryMonthInvalid())
        // A month with a one-digit year counts as a partial expiry.
        assertTrue(PaymentFormView.State(expirationMonth = "07", expirationYear = "2").hasPartialExpiry())
        // A single word is not taken as a full name; two words pass.
        assertTrue(PaymentFormView.State(nameOnCard = "Dana").hasUnverifiedFullName())
        assertFalse(PaymentFormView.State(nameOnCard = "Dana Reyes").hasUnverifiedFullName())
        // Three digits pass the CVV check, two do not.
        assertTrue(PaymentFormView.State(cardSecurityCode = "123").isCvvValid())
        assertFalse(PaymentFormView.State(cardSecurityCode = "12").isCvvValid())
    }

    @Test
    fun cardNumbersNeedLuhnAndAnAcceptedBrand() {
        val visa = PaymentFormView.State(cardNumber = "4111111111111111")
        assertTrue(visa.isCardNumberComplete())
        assertTrue(visa.isCardNumberValid(brands, noRanges))
        // Passes Luhn, but the lookup accepts no brand for it.
        assertFalse(PaymentFormView.State(cardNumber = "5555555555554444").isCardNumberValid(brands, noRanges))
        // Only the last digit differs from the valid number, so Luhn fails despite the Visa
        // prefix.
        assertFalse(PaymentFormView.State(cardNumber = "4111111111111112").isCardNumberValid(brands, noRanges))
        // Four digits are not a complete card number.
        assertFalse(PaymentFormView.State(cardNumber = "4111").isCardNumberComplete())
    }

    @Test
    fun aCardStaysValidThroughItsExpiryMonth() {
        val format = SimpleDateFormat("MM/yy", Locale.US)
        // The helper clones this calendar for each call, so the month offsets do not pile up on
        // one object.
        val now = Calendar.getInstance()
        fun expiry(monthsFromNow: Int): PaymentFormView.State {
            // The helper moves to day 1 of the month monthsFromNow away. The month is then written
            // one-based and the year as two digits, matching the MM/yy format.
            val at = (now.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, monthsFromNow) }
            return PaymentFormView.State(
                expirationMonth = "%02d".format(at.get(Calendar.MONTH) + 1),
                expirationYear = "%02d".format(at.get(Calendar.YEAR) % 100),
            )
        }
        // The current month still counts as valid, and so does a year ahead; two months back is
        // expired.
        assertFalse(expiry(0).isCardExpired(format, logger))
        assertFalse(expiry(12).isCardExpired(format, logger))
        assertTrue(expiry(-2).isCardExpired(format, logger))
        // An incomplete expiry is never reported as expired.
        assertFalse(PaymentFormView.State(expirationMonth = "01", expirationYear = "9").isCardExpired(format, logger))
    }

    @Test
    fun theCardRequestCarriesBrandLastDigitsAndFullYear() {
        val address = AddressDTO(countryId = 244L, postalCode = "12345")
        val form = PaymentFormView.State(
            cardNumber = "4111111111111111", expirationMonth = "07", expirationYear = "27",
            nameOnCard = "Dana Reyes", billingAddressDto = address, oneTimeToken = "tok",
        )
        // The mapper returns null when it cannot build a request, as the last two asserts show, so
        // the non-null assertion marks the expected success here.
        val request = PaymentMethodRequestMapper.toPaymentMethodRequest(form, brands, noRanges, false)!!
        // The brand comes out lower-case, the last four digits are cut from the number, and the
        // two-digit year 27 becomes 2027.
        assertEquals("visa", request.cardType)
        assertEquals("1111", request.last4Digits)
        assertEquals(2027, request.expirationYear)
        assertEquals(7, request.expirationMonth)
        assertEquals("12345", request.postalCode)
        assertEquals("tok", request.operatingAccountCCOneTimeToken)
        // With the last argument false, billingAddress is expected to be null even though an
        // address was set; only the postal code is carried.
        assertNull(request.billingAddress)
        // No accepted brand, or no address: no request.
        assertNull(PaymentMethodRequestMapper.toPaymentMethodRequest(form.copy(cardNumber = "5555555555554444"), brands, noRanges, false))
        // Here the last argument is true and the address is missing, which yields no request.
        assertNull(PaymentMethodRequestMapper.toPaymentMethodRequest(form.copy(billingAddressDto = null), brands, noRanges, true))
    }

    @Test
    fun aCardHolderWhoTurns18LaterThisYearIsNotYetAnAdult() {
        // The date is eighteen years back from now, then shifted by the given number of days. A
        // positive shift means the 18th birthday is still ahead.
        fun born(daysAfter18YearsAgo: Int) = Calendar.getInstance()
            .apply { add(Calendar.YEAR, -18); add(Calendar.DAY_OF_YEAR, daysAfter18YearsAgo) }.time
        // Seven days short of 18 is not adult; seven days past is.
        assertFalse(PaymentFormView.State(billingDateOfBirth = born(7)).isAdult())
        assertTrue(PaymentFormView.State(billingDateOfBirth = born(-7)).isAdult())
    }
}
