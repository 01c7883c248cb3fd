package util

import android.util.Patterns

/**
 * Validates a phone number as typed: the text must read as a phone number (digits with the usual
 * separators) and hold at least ten digits.
 */
class FieldValidator : TextValidator() {
    override fun matchesPattern(value: String): Boolean =
        Patterns.PHONE.matcher(value).matches() && value.count { it.isDigit() } >= 10
}
