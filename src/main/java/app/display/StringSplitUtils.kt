/*
 * Splits a string into its first non-blank part and the rest.
 */
package app.display

fun String.splitPair(delimiter: String = " "): Pair<String?, String?> {
    // Blank pieces are dropped, so "Ann  Lee Ray" gives ("Ann", "Lee Ray"), and an all-blank
    // string gives (null, null).
    val parts = split(delimiter).filter { it.isNotBlank() }.toMutableList()
    if (parts.size < 1) return null to null
    val first = parts.removeAt(0)
    if (parts.size < 1) return first to null
    return first to parts.joinToString(delimiter)
}
