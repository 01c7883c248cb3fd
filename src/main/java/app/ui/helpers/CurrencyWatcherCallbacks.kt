package app.ui.helpers

import java.math.BigDecimal

/**
 * Currency entry for TextWatcherFactory.create: the digits typed are read as an amount in the
 * currency's smallest unit ("1234" with 2 fraction digits is 12.34), the field is rewritten in the
 * currency format with the cursor at its end, and the amount is handed on. An emptied field gives
 * zero and stays empty, so its hint shows.
 */
class CurrencyWatcherCallbacks(
    private val maxFractionDigits: Int,
    private val formatAmountFromBigdecimal: (BigDecimal) -> String,
    private val setEditTextString: (String) -> Unit,
    private val setSelectionEndOfText: () -> Unit,
    private val setEditTextBigDecimal: (BigDecimal?) -> Unit,
) : (String) -> Unit {

    override fun invoke(text: String) {
        val digits = text.filter { it.isDigit() }
        if (digits.isEmpty()) {
            setEditTextBigDecimal(BigDecimal.ZERO)
            return
        }
        val amount = BigDecimal(digits).movePointLeft(maxFractionDigits)
        val formatted = formatAmountFromBigdecimal(amount)
        // The rewrite comes back through the watcher with the same digits and stops here.
        if (formatted != text) {
            setEditTextString(formatted)
            setSelectionEndOfText()
        }
        setEditTextBigDecimal(amount)
    }
}
