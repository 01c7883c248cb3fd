/*
 * Tints a drawable by painting the given color over its visible pixels while keeping their alpha.
 */
package app.epoxy

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt

fun Drawable.applyTint(@ColorInt color: Int) {
    colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
}
