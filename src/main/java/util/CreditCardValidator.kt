package util

import app.display.CreditCardBinRange
import app.lease.PaymentMethodType

/**
 * Finds a card number's brand from the server's BIN ranges (AppModule binds it as
 * ICreditCardValidator). The first binLength digits of the number must fall in a range's from..to;
 * the brand is the range's creditCardTypeString. A type the app does not take gives NONE.
 */
object CreditCardValidator : QueryProvider {

    /**
     * For a number as entered: its BIN must match and its length must be one the range allows.
     */
    override fun buildQuery(query: String, parameters: List<*>): CardBrand =
        findBrand(query, parameters, checkLength = true)

    /**
     * For a number still being typed: the BIN alone decides, so the brand shows before the number
     * is complete.
     */
    override fun buildFilter(name: String, filters: List<*>): CardBrand =
        findBrand(name, filters, checkLength = false)

    private fun findBrand(cardNumber: String, ranges: List<*>, checkLength: Boolean): CardBrand {
        val digits = cardNumber.filter { it.isDigit() }
        val range = ranges.filterIsInstance<CreditCardBinRange>().firstOrNull { range ->
            range.binLength in 1..digits.length &&
                digits.take(range.binLength).toLong() in range.from.toLong()..range.to.toLong() &&
                (!checkLength || digits.length in range.creditCardMinLength..range.creditCardMaxLength)
        } ?: return CardBrand.NONE
        val type = range.creditCardTypeString?.let { PaymentMethodType.fromCardType(it) } ?: return CardBrand.NONE
        return CardBrand.entries.firstOrNull { it.name == type.name } ?: CardBrand.NONE
    }
}
