/*
 * When styled spinnerTint, this spinner tints the current drawable of its background with the
 * brand colour of a new BrandingTheme.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner
import app.branding.BrandingTheme
import graphics.applyTint
import com.almedor.resident.R
import kotlin.jvm.JvmOverloads

class BrandedSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatSpinner(context, attrs), ICustomView {

    init {
        when (attrs?.styleAttribute) {
            R.style.spinnerTint -> {
                // Tinting is skipped when there is no background or no current drawable. For
                // state-list backgrounds, current is the frame in use at construction time.
                background?.current?.let { drawable ->
                    drawable.applyTint(BrandingTheme().brandColor)
                }
            }
        }
    }
}
