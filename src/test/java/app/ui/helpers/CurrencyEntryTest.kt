/*
 * Feeds text into the currency TextWatcher as if typed and records what it writes back to the
 * field and the amount it reports. The callbacks use the US currency format and its 2 fraction
 * digits, so typed digits are read as cents.
 */
package app.ui.helpers

import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale

/** Amount entry (payment amount): digits typed fill the amount from its smallest unit. */
class CurrencyEntryTest {

    private val format = NumberFormat.getCurrencyInstance(Locale.US)
    private var shown: String? = null
    private var amount: BigDecimal? = null
    private val watcher = TextWatcherFactory.create(
        CurrencyWatcherCallbacks(
            maxFractionDigits = format.maximumFractionDigits,
            formatAmountFromBigdecimal = { format.format(it) },
            setEditTextString = { shown = it },
            setSelectionEndOfText = {},
            setEditTextBigDecimal = { amount = it },
        )
    )

    /**
     * Plays out the whole text being replaced: start 0, before 0, count equal to the text length.
     */
    private fun type(text: String) = watcher.onTextChanged(text, 0, 0, text.length)

    @Test
    fun digitsAreReadInCentsAndTheFieldIsRewrittenInTheCurrencyFormat() {
        type("1234")
        assertEquals("$12.34", shown)
        assertEquals(BigDecimal("12.34"), amount)
        // A digit typed after the formatted text shifts the amount by one place.
        type("$12.345")
        // The digits 12345 over 10^2 give 123.45.
        assertEquals("$123.45", shown)
        assertEquals(BigDecimal("123.45"), amount)
    }

    @Test
    fun theFormattedTextIsLeftAloneAndAnEmptiedFieldIsZero() {
        shown = null
        type("$5.00")
        // Text already in the format is not rewritten, so shown stays null, yet the amount is
        // still reported.
        assertEquals(null, shown)
        assertEquals(BigDecimal("5.00"), amount)
        type("")
        assertEquals(null, shown)
        // An emptied field reports BigDecimal.ZERO without rewriting the text.
        assertEquals(BigDecimal.ZERO, amount)
    }
}
