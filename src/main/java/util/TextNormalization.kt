package util

import java.text.Normalizer

/**
 * The text in Unicode composed form (NFC), so equal texts compare and display alike, with its first
 * letter in capitals (a request's lowercased category name becomes its screen title).
 */
fun String.normalize(): String = Normalizer.normalize(this, Normalizer.Form.NFC).replaceFirstChar { it.titlecase() }
