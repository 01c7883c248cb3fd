/*
 * Checks PostalCodes.format and isValid by country id. For 244, nine digits format as five, a dash
 * and four, and five digits stay as they are. For 43, six characters get a space after the third,
 * and lower case passes but a dash does not. For id 1, four characters pass but nine do not. Empty
 * input is invalid, and null formats to "".
 */
package util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The postal-code rules that address entry validates and formats with. */
class PostalCodesTest {

    @Test
    fun usCodesTakeFiveOrNineDigitsAndGetOneDash() {
        assertEquals("12345-6789", PostalCodes.format(244L, "123456789"))
        assertEquals("12345", PostalCodes.format(244L, "12345"))
        assertTrue(PostalCodes.isValid(244L, "12345-6789"))
        assertFalse(PostalCodes.isValid(244L, "1234"))
        assertFalse(PostalCodes.isValid(244L, "12345-678"))
    }

    @Test
    fun canadianCodesTakeSixLettersOrDigitsAndGetOneSpace() {
        assertEquals("A1B 2C3", PostalCodes.format(43L, "A1B2C3"))
        assertTrue(PostalCodes.isValid(43L, "a1b 2c3"))
        assertFalse(PostalCodes.isValid(43L, "A1B-2C3"))
    }

    @Test
    fun otherCountriesTakeThreeToEightCharactersAndEmptyInputIsInvalid() {
        assertTrue(PostalCodes.isValid(1L, "SW1A"))
        assertFalse(PostalCodes.isValid(1L, "123456789"))
        assertFalse(PostalCodes.isValid(244L, ""))
        assertEquals("", PostalCodes.format(244L, null))
    }
}
