package util

import android.content.Context
import android.util.TypedValue

/**
 * The colour value a theme attribute resolves to (a colour attribute, references followed), or 0
 * when the theme does not set it.
 */
fun Context.resolveAttributeFromTheme(attr: Int): Int {
    val value = TypedValue()
    return if (theme.resolveAttribute(attr, value, true)) value.data else 0
}
