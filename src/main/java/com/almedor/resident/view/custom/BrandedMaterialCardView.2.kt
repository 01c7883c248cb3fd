package com.almedor.resident.view.custom

import app.branding.BrandingTheme
import com.google.android.material.card.MaterialCardView
import drawable.DrawableResources

/**
 * A deselected card keeps its stroke but draws it transparent, so the stroke's width does not
 * change when selection toggles.
 */
fun MaterialCardView.updateStrokeColor(
    selected: Boolean,
    selectionColor: Int = BrandingTheme().brandColor()
) {
    val color = if (selected) {
        selectionColor
    } else {
        DrawableResources.getColor(
            context,
            android.R.color.transparent)
    }
    strokeColor = color
    // Redraws so the new stroke color shows at once.
    invalidate()
}
