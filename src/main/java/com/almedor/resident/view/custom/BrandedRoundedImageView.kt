/*
 * Tints a rounded image view with the brand colour for fullTint. For multiplyStyle it also fills
 * the background with the translucent brand colour and draws the border in the brand colour.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import com.makeramen.roundedimageview.RoundedImageView
import com.almedor.resident.R
import kotlin.jvm.JvmOverloads

class BrandedRoundedImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RoundedImageView(context, attrs, defStyleAttr), ICustomView {

    init {
        when (attrs?.styleAttribute) {
            R.style.fullTint -> {
                // SRC_ATOP paints the colour only over the image's opaque pixels, so the picture's
                // shape and transparent areas stay as they are.
                setColorFilter(accountBrandingInfo.brandColor, PorterDuff.Mode.SRC_ATOP)
            }
            R.style.multiplyStyle -> {
                setColorFilter(accountBrandingInfo.brandColor, PorterDuff.Mode.SRC_ATOP)
                setBackgroundColor(accountBrandingInfo.translucentColor)
                setBorderColor(accountBrandingInfo.brandColor)
            }
        }
    }
}
