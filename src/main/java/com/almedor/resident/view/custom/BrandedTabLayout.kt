/*
 * Material tab strip that, when inflated with the branded style attribute, recolors its ripple,
 * tab text, icons and selection indicator from the account branding at construction; with no
 * attributes or any other style it keeps the stock TabLayout look.
 */
package com.almedor.resident.view.custom

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout
import androidx.core.graphics.drawable.DrawableCompat
import app.resources2.ColorIds
import app.resources2.StyleIds

class BrandedTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr), ICustomView {
    init {
        if(attrs?.styleAttribute == StyleIds.brandedStyle) {
            tabRippleColor = ColorStateList.valueOf(context.getColor(ColorIds.tabRipple))
            setTabTextColors(accountBrandingInfo.selectedTint)
            tabIconTint = accountBrandingInfo.selectedTint
            setSelectedTabIndicatorColor(accountBrandingInfo.brandColor)
            // The current indicator drawable is tinted with the brand color and then set back, so
            // the tab strip uses the tinted drawable.
            val tabSelectedIndicator: Drawable = this.tabSelectedIndicator
            DrawableCompat.setTint(tabSelectedIndicator, accountBrandingInfo.brandColor)
            setSelectedTabIndicator(tabSelectedIndicator)
        }
    }
}
