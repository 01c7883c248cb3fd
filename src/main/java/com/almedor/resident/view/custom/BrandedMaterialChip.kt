/*
 * Styles a chip as chipTint or chipStrokeTint. Either style takes its background, checked-icon and
 * stroke colour lists from one BrandingTheme.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.util.AttributeSet
import app.branding.BrandingTheme
import com.google.android.material.chip.Chip
import com.almedor.resident.R
import kotlin.jvm.JvmOverloads

class BrandedMaterialChip @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Chip(context, attrs, defStyleAttr), ICustomView {

    init {
        when (attrs?.styleAttribute) {
            R.style.chipTint, R.style.chipStrokeTint -> {
                val brandingTheme = BrandingTheme()
                // The context is set on the theme before any tint list is built from it. Both
                // styles get all three lists, so chipTint also gets the stroke colours.
                brandingTheme.context = context
                chipBackgroundColor = brandingTheme.createCheckedTintList()
                checkedIconTint = brandingTheme.createToggleTintList()
                chipStrokeColor = brandingTheme.createSelectedTintList()
            }
        }
    }
}
