/*
 * Replaces each tab's view with an inflated label that carries the tab's text. Each tab also gets
 * a state-list background whose selected state is recolored with the branding theme's translucent
 * fill and a 1 dp brand-colored stroke.
 */
package app.epoxy

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import app.branding.BrandingTheme
import resources.DrawableResources
import app.resources2.AttrIds
import app.resources2.DrawableIds
import app.ui.binding.LabelBinding
import app.ui.helpers.dpToPxFromView
import app.util3.UiEventTracker
import com.google.android.material.tabs.TabLayout

fun TabLayout.styleTabs() {
    val theme = BrandingTheme()
    val fillColor = theme.translucentColor
    val strokeColor = theme.brandColor

    for (i in 0 until tabCount) {
        val tab = getTabAt(i)
        val tabBinding = LabelBinding.inflate(LayoutInflater.from(context))

        UiEventTracker.setTextSafely(tabBinding.label, tab?.text)

        val cardView = tabBinding.root

        // Only the first tab uses tab_background_first.
        val backgroundDrawableRes = if (i == 0) DrawableIds.tab_background_first else DrawableIds.tab_background

        context?.let { ctx ->
            tabBinding.label.setTextColor(ctx.getThemeAttrData(AttrIds.tabLabelColor))

            // mutate() keeps the recoloring from reaching other drawables loaded from the same
            // resource. If the resource isn't a StateListDrawable, the cast yields null and
            // styling is skipped.
            val layerDrawable = DrawableResources.getDrawable(ctx, backgroundDrawableRes)?.mutate() as? StateListDrawable

            layerDrawable?.apply {
                // Selecting makes current the selected child, so only that child is recolored. The
                // state is cleared again before the drawable becomes the tab background.
                setState(intArrayOf(android.R.attr.state_selected))
                val drawable = current
                if (drawable is GradientDrawable) {
                    drawable.setColor(fillColor)
                    drawable.setStroke(this@styleTabs.dpToPxFromView(1), strokeColor)
                }
                setState(IntArray(0))
                tab?.view?.background = this
            }
        }

        tab?.customView = cardView
    }
}
