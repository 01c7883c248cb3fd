/*
 * Recolors a MaterialButton from the account's branding when it is inflated from XML, picking a
 * scheme by the style attribute set on the layout tag. The init block reads that style id and
 * passes it to applyStyle. The filled and solid styles tint the background, the text and flat
 * styles color only the text, and the outlined style colors text, stroke and icon over an opaque
 * background chosen by the day or night theme. Any other style, and a button built in code without
 * attributes, keeps MaterialButton's own look.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.core.view.ViewCompat
import com.google.android.material.button.MaterialButton
import app.resources2.StyleIds

class BrandedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
): MaterialButton(context, attrs, defStyleAttr),
    ICustomView {

    init {
        // This runs after the MaterialButton constructor has applied the XML attributes, so the
        // branding overrides any tint or text color the style set. Without attributes there is no
        // style id to branch on.
        if (attrs != null) {
            val styleAttr = attrs.styleAttribute
            applyStyle(styleAttr)
        }
    }

    /**
     * Each branch matches one style id exactly. A value of 0 (no style on the tag) or any unlisted
     * style matches no branch and changes nothing.
     */
    private fun applyStyle(styleAttr: Int?) {
        when (styleAttr) {
            StyleIds.filledButton -> {
                // solid fill tinted with the brand color
                this.accountBrandingInfo.blendedTint
                    .let { color ->
                        ViewCompat.setBackgroundTintList(this, color)
                        // SCREEN blends the brand tint with the existing background instead of
                        // replacing it, so the result is never darker than either color.
                        ViewCompat.setBackgroundTintMode(this, PorterDuff.Mode.SCREEN)
                    }
            }
            // Gets the same treatment as the filled style.
            StyleIds.solidButton -> {
                this.accountBrandingInfo.blendedTint
                    .let { color ->
                        ViewCompat.setBackgroundTintList(this, color)
                        ViewCompat.setBackgroundTintMode(this, PorterDuff.Mode.SCREEN)
                    }
            }
            // Only the text color changes; background and stroke stay as the style defines them.
            StyleIds.textButton -> {
                this.accountBrandingInfo.enabledTint
                    .also { color ->
                        setTextColor(color)
                    }
            }
            StyleIds.flatButton -> {
                this.accountBrandingInfo.enabledTint
                    .also { color ->
                        setTextColor(color)
                    }
            }

            StyleIds.outlinedButton -> {
                // brand-colored text, stroke and icon over a plain black or white background
                this.accountBrandingInfo.enabledTint
                    .also { color ->
                        setTextColor(color)
                        strokeColor = color
                        iconTint = color

                        val backgroundColor = if (dayNightTheming.isDarkMode) {
                            Color.BLACK
                        } else {
                            Color.WHITE
                        }

                        // A single empty state set matches every view state, so pressed, focused
                        // and disabled all get the same plain color. SRC then shows only this
                        // tint, discarding the drawable's own color.
                        backgroundTintList = ColorStateList(
                            arrayOf(intArrayOf()),
                            intArrayOf(backgroundColor)
                        )
                        backgroundTintMode = PorterDuff.Mode.SRC
                    }
            }
        }
    }


}
