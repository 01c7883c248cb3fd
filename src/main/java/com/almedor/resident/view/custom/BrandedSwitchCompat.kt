/*
 * When styled fullTint, this switch tints its thumb and track from the account's checked-state
 * tint list.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import com.almedor.resident.R
import kotlin.jvm.JvmOverloads

class BrandedSwitchCompat @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SwitchCompat(context, attrs), ICustomView {

    init {
        when (attrs?.styleAttribute) {
            R.style.fullTint -> {
                with(accountBrandingInfo.checkedTint) {
                    thumbDrawable.setTintList(this)
                    // withAlpha(128) keeps the track's colours at about half opacity, so the solid
                    // thumb stands out against it.
                    trackDrawable.setTintList(withAlpha(128))
                }
            }
        }
    }
}
