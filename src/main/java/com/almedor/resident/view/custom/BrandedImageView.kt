/*
 * Picks this image view's tint from account branding by the style named in its layout XML. The
 * choices are an enabled-state tint list, a solid brand colour, or a solid brand colour multiplied
 * into the image.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import com.almedor.resident.R
import kotlin.jvm.JvmOverloads

class BrandedImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr),
        ICustomView {

    init {
        when (attrs?.styleAttribute) {
            R.style.solidTint -> {
                ImageViewCompat.setImageTintList(this, accountBrandingInfo.enabledTint)
            }
            R.style.fullTint -> {
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(accountBrandingInfo.brandColor))
            }
            R.style.multiplyStyle -> {
                // MULTIPLY keeps the image's shading and darkens it toward the brand colour. The
                // default SRC_IN mode would flatten it to a single colour.
                ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(accountBrandingInfo.brandColor))
                ImageViewCompat.setImageTintMode(this, PorterDuff.Mode.MULTIPLY)
            }
        }
    }
}
