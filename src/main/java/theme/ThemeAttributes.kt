package theme

import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue

/**
 * The styled attributes of a view's XML, or null when the view was created without attributes.
 * The caller recycles the array.
 */
fun obtainStyledAttributesOrNull(theme: Resources.Theme, attrs: AttributeSet?, styleable: IntArray): TypedArray? =
    attrs?.let { theme.obtainStyledAttributes(it, styleable, 0, 0) }

/**
 * The resource id that a theme attribute points at (for example a colour resource), or 0 when
 * the theme does not set the attribute.
 */
fun Context.resolveAttributeIdFromTheme(attr: Int): Int {
    val value = TypedValue()
    return if (theme.resolveAttribute(attr, value, true)) value.resourceId else 0
}
