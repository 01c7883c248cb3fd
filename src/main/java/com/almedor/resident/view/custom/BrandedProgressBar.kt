/*
 * When its layout style is progressTint, this linear progress indicator draws its indicator in the
 * account brand colour. Any other style keeps the theme's colour.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.almedor.resident.R
import kotlin.jvm.JvmOverloads

class BrandedProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearProgressIndicator(context, attrs, defStyleAttr), ICustomView {

    init {
        when (attrs?.styleAttribute) {
            R.style.progressTint -> {
                setIndicatorColor(accountBrandingInfo.brandColor)
            }
        }
    }
}
