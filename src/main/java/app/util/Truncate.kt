package app.util

/**
 * Cuts [value] to at most [maxLength] characters; the flag tells whether anything was cut.
 */
fun truncate(value: String, maxLength: Int): Pair<String, Boolean> =
    if (value.length <= maxLength) value to false else value.substring(0, maxLength) to true
