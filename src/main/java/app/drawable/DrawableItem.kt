/*
 * Sealed drawable description: a drawable resource id, a string resource for its content
 * description and an optional colorFilter.
 */
package app.drawable

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import p0.F_2

sealed class DrawableItem {
    data class Drawable(
        @DrawableRes val id: Int,
        @StringRes val contentDescription: Int,
        val colorFilter: F_2? = null,
    ) : DrawableItem()
}
