package util

import java.text.Normalizer

/** The text in Unicode composed form (NFC), so equal texts compare and display alike. */
fun String.normalize(): String = Normalizer.normalize(this, Normalizer.Form.NFC)
