/*
 * Fills a card with the account brand colour when its style is fullTint. It also adds an extension
 * that shows any MaterialCardView as selected or not through its stroke colour.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.util.AttributeSet
import app.branding.BrandingTheme
import com.google.android.material.card.MaterialCardView
import resources.DrawableResources
import com.almedor.resident.R
import kotlin.jvm.JvmOverloads

class BrandedMaterialCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr), ICustomView {

    init {
        when (attrs?.styleAttribute) {
            R.style.fullTint -> {
                setCardBackgroundColor(accountBrandingInfo.brandColor)
            }
        }
    }
}

/**
 * A selected card gets selectionColor, which by default comes from a new BrandingTheme at each
 * call. An unselected card gets transparent, which hides the stroke and leaves its width
 * unchanged.
 */
fun MaterialCardView.updateStrokeColor(
    selected: Boolean,
    selectionColor: Int = BrandingTheme().brandColor
) {
    val color = if (selected) {
        selectionColor
    } else {
        DrawableResources.getColor(
            context,
            android.R.color.transparent)
    }
    strokeColor = color
    invalidate()
}
