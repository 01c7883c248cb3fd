/*
 * Formats string resources without losing the spans of their arguments, and reads raw values of
 * theme attributes.
 */
package app.epoxy

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.TypedValue
import androidx.annotation.AttrRes

fun Context.formatWithSpans(resId: Int, vararg spans: CharSequence): Spanned {
    // Formatting flattens each argument to plain text, and the loop puts each styled original back
    // over the first match of its text. For example, "Hi %1$s" with a bold "Ann" gives "Hi Ann",
    // and indices 3 to 6 are replaced.
    val builder = SpannableStringBuilder(getString(resId, *spans))
    // Put each styled argument back in place of its plain-text copy
    spans.forEach { value ->
        val valueString = value.toString()
        val startIndex = builder.indexOf(valueString)
        if (startIndex >= 0) {
            builder.replace(startIndex, startIndex + valueString.length, value)
        }
    }
    return builder
}

fun Context.getThemeAttrData(@AttrRes attr: Int): Int {
    val value = TypedValue()
    // An attribute missing from the theme leaves the fresh TypedValue untouched, so 0 is returned.
    theme.resolveAttribute(attr, value, true)
    return value.data
}

fun Context.getThemeAttrResourceId(@AttrRes attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return value.resourceId
}
