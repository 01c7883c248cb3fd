package com.almedor.resident.view.custom

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.card.MaterialCardView
import resources.R
import kotlin.jvm.JvmOverloads

class BrandedMaterialCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : MaterialCardView(context, attrs, defStyleAttr), ICustomView {

    init {
        when (attrs?.styleAttribute) {
            // Only fullTint replaces the card background with the primary colour; other or missing
            // styles keep the styled colour.
            R.style.fullTint -> {
                setCardBackgroundColor(accountBrandingInfo.primaryColor)
            }
        }
    }
}
