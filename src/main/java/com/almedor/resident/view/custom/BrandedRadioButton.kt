/*
 * When styled solidTint, this radio button tints its button with a BrandingTheme's selected-state
 * list, the same way the branded checkbox does. Other styles are left unchanged.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import app.branding.BrandingTheme
import com.almedor.resident.R
import kotlin.jvm.JvmOverloads

class BrandedRadioButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatRadioButton(context, attrs), ICustomView {

    init {
        when (attrs?.styleAttribute) {
            R.style.solidTint -> {
                buttonTintList = BrandingTheme().createSelectedTintList()
            }
        }
    }
}
