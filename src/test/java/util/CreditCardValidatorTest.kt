package util

import com.almedor.resident.data.CreditCardBinRangeDTO
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Card payment methods: the brand the card form shows and sends comes from the server's
 * BIN ranges; a complete number must also have a length its range allows.
 */
class CreditCardValidatorTest {
    private val ranges = listOf(
        CreditCardBinRangeDTO(binLength = 1, creditCardMinLength = 16, creditCardMaxLength = 16, creditCardTypeString = "Visa", from = 4, to = 4),
        CreditCardBinRangeDTO(binLength = 2, creditCardMinLength = 16, creditCardMaxLength = 16, creditCardTypeString = "MasterCard", from = 51, to = 55),
        CreditCardBinRangeDTO(binLength = 2, creditCardMinLength = 15, creditCardMaxLength = 15, creditCardTypeString = "Amex", from = 34, to = 34),
    )

    @Test
    fun brandComesFromTheBinRangeAndACompleteNumberNeedsItsLength() {
        assertEquals(CardBrand.VISA, CreditCardValidator.buildQuery("4111 1111 1111 1111", ranges))
        assertEquals(CardBrand.MASTERCARD, CreditCardValidator.buildQuery("5500000000000004", ranges))
        // While typing, the BIN alone shows the brand; as a complete number it is not valid yet.
        assertEquals(CardBrand.MASTERCARD, CreditCardValidator.buildFilter("5500", ranges))
        assertEquals(CardBrand.NONE, CreditCardValidator.buildQuery("5500", ranges))
        // A BIN outside every range, or a card type the app does not take, has no brand.
        assertEquals(CardBrand.NONE, CreditCardValidator.buildQuery("6011000000000004", ranges))
        assertEquals(CardBrand.NONE, CreditCardValidator.buildQuery("340000000000009", ranges))
    }
}
