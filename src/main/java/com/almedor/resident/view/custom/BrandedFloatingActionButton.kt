/*
 * When its layout XML style is fullTint or backgroundTint, this floating action button fills its
 * background with the account brand colour.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.almedor.resident.R
import kotlin.jvm.JvmOverloads

class BrandedFloatingActionButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FloatingActionButton(context, attrs, defStyleAttr), ICustomView {

    init {
        // Both styles set the same solid tint list, so they look alike. With null attrs or another
        // style, the theme's tint stays.
        when (attrs?.styleAttribute) {
            R.style.fullTint -> {
                backgroundTintList = ColorStateList.valueOf(accountBrandingInfo.brandColor)
            }
            R.style.backgroundTint -> {
                backgroundTintList = ColorStateList.valueOf(accountBrandingInfo.brandColor)
            }
        }
    }
}
