/*
 * Checks the card-number rules, the mapping between server account-type names and payment-method
 * types, how a recurring frequency moves a date forward, and how a site's time-zone offset yields
 * the start calendar. Each test calls enum and static members directly. No state is shared between
 * the tests.
 */
package app.lease

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import app.display.siteCalendarOrNow
import com.almedor.resident.data.SiteSettingsV2DTO
import payment.forte.LuhnValidator
import java.util.Calendar
import java.util.TimeZone

/** Card checks, account-type codes and the dates a recurring payment falls on. */
class PaymentRulesTest {

    @Test
    fun cardNumbersPassLuhnAndMapToBrands() {
        // Changing only the last digit of a passing number breaks the Luhn checksum, so the second
        // number fails.
        assertTrue(LuhnValidator.isValid("4111111111111111"))
        assertFalse(LuhnValidator.isValid("4111111111111112"))
        assertFalse(LuhnValidator.isValid("0000000000000000"))
        // Brand detection is expected to work from a four-digit prefix. A number starting 2221
        // maps to MASTERCARD and one starting 6011 to DISCOVER, while the 15-digit number starting
        // 37 gets no brand.
        assertEquals(PaymentMethodType.VISA, PaymentMethodType.detectBrand("4111"))
        assertEquals(PaymentMethodType.MASTERCARD, PaymentMethodType.detectBrand("2221000000000009"))
        assertEquals(PaymentMethodType.DISCOVER, PaymentMethodType.detectBrand("6011111111111117"))
        assertNull(PaymentMethodType.detectBrand("378282246310005"))
    }

    @Test
    fun accountTypesMapFromServerNamesAndKeys() {
        assertEquals(PaymentMethodType.CHECKING, PaymentMethodType.fromAchPaymentType("checking"))
        assertEquals(PaymentMethodType.SAVINGS, PaymentMethodType.fromValue("S"))
        // Bank names never match a card type, and the reverse.
        assertNull(PaymentMethodType.fromCardType("Checking"))
        assertNull(PaymentMethodType.fromAchPaymentType("Visa"))
        assertNull(PaymentMethodType.fromValue(""))
        assertEquals(PaymentMethod.CREDIT_CARD, PaymentMethodType.fromCardType("MasterCard")?.paymentMethod)
        // localizedName looks the type up by key and passes its labelResId to the supplied loader.
        // The lambda answers "Savings" only for SAVINGS' id, so a wrong lookup would show "?".
        assertEquals("Savings", PaymentMethodType.localizedName("S") { if (it == PaymentMethodType.SAVINGS.labelResId) "Savings" else "?" })
    }

    @Test
    fun recurringPaymentsMoveOnePeriod() {
        val zone = TimeZone.getDefault()
        // clear() resets every field, including the time of day, so two dates built this way
        // compare equal as Date values; Calendar months are zero-based constants.
        fun date(y: Int, m: Int, d: Int) = Calendar.getInstance(zone).apply { clear(); set(y, m, d) }.time
        // WEEKLY adds seven days across a month end, from the 28th to the 4th. QUARTERLY adds
        // three months, and MONTHLY from the 31st of December rolls into the next year on the
        // 31st.
        assertEquals(date(2024, Calendar.FEBRUARY, 4), RecurrenceFrequency.WEEKLY.nextDate(date(2024, Calendar.JANUARY, 28)))
        assertEquals(date(2024, Calendar.APRIL, 15), RecurrenceFrequency.QUARTERLY.nextDate(date(2024, Calendar.JANUARY, 15)))
        assertEquals(date(2025, Calendar.JANUARY, 31), RecurrenceFrequency.MONTHLY.nextDate(date(2024, Calendar.DECEMBER, 31)))
        // ONE_TIME is expected to hand back the same date unchanged.
        assertEquals(date(2024, Calendar.MARCH, 5), RecurrenceFrequency.ONE_TIME.nextDate(date(2024, Calendar.MARCH, 5)))
        assertNull(RecurrenceFrequency.fromCode(0))
    }

    @Test
    fun paymentDatesStartFromTheSitesWallClock() {
        // The offset is in milliseconds: -5 hours is -18,000,000.
        val site = SiteSettingsV2DTO(timeZoneOffset = -5 * 3600 * 1000)
        val now = System.currentTimeMillis()
        val start = site.siteCalendarOrNow()
        // The same wall-clock reading as at the site, held in the app's zone.
        val expected = now + site.timeZoneOffset - TimeZone.getDefault().getOffset(now)
        // A minute's tolerance covers the time between reading now and building the calendar.
        assertTrue(Math.abs(start.timeInMillis - expected) < 60_000)
        // The calendar keeps the app's default zone; only its instant is shifted.
        assertEquals(TimeZone.getDefault(), start.timeZone)
    }
}
