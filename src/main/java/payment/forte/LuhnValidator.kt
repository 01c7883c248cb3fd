/*
 * Checks a card number with the Luhn checksum: every second digit from the right is doubled,
 * results over 9 are folded, and sums divisible by 10 pass.
 */
package payment.forte

object LuhnValidator {
    fun isValid(creditCardNumber: String): Boolean {

        // Surrounding whitespace is trimmed, but any other non-digit character makes toInt throw
        // NumberFormatException.
        val digits = creditCardNumber.trim().map { it.toString().toInt() }

        // Every second digit, counted from the rightmost (check) digit, is doubled.
        val powerLoop = digits.mapIndexed { index, value ->
            if ((digits.size - 1 - index) % 2 != 0) {
                val multiply = value * 2
                // Subtracting 9 equals adding the two digits: 8 doubled is 16, giving 7.
                if (multiply > 9) multiply - 9 else multiply
            } else {
                value
            }
        }

        // An empty or all-zero number would sum to 0 and pass, so it is rejected here.
        if (!digits.any { i: Int -> i != 0 }) {
            return false
        }

        // For "18", the 1 is doubled to 2, and 2 + 8 = 10 passes.
        return powerLoop.sum() % 10 == 0

    }
}
