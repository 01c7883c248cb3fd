package graphics

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/** Tints the drawable with one colour for every state. */
fun Drawable.applyTint(color: Int) {
    DrawableCompat.setTint(this, color)
}
