/*
 * When its layout XML style is solidTint, this checkbox tints its button with the selected-state
 * list from a new BrandingTheme. With null attrs or any other style no branch matches, and the
 * default tint stays.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import app.branding.BrandingTheme
import com.almedor.resident.R
import kotlin.jvm.JvmOverloads

class BrandedCheckBox @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatCheckBox(context, attrs), ICustomView {

    init {
        // Branding colours are applied according to the style set on the view
        when (attrs?.styleAttribute) {
            R.style.solidTint -> {
                buttonTintList = BrandingTheme().createSelectedTintList()
            }
        }
    }
}
