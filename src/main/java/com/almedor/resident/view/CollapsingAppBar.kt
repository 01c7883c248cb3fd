/*
 * Makes an AppBarLayout that inflates a collapsing header into itself. It uses one title font for
 * both the collapsed and the expanded states, and sets the inner toolbar's title from a styled
 * attribute.
 */
package com.almedor.resident.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import app.ui.binding.CollapsingHeaderBinding
import androidx.core.content.res.ResourcesCompat
import com.almedor.resident.R
import theme.obtainStyledAttributesOrNull

class CollapsingAppBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppBarLayout(context, attrs) {

    val toolbar: Toolbar

    init {
        // Clearing the state list animator drops AppBarLayout's default state-driven elevation
        // animation.
        stateListAnimator = null
        val binding = CollapsingHeaderBinding.inflate(LayoutInflater.from(context), this, true)
        val typeface = ResourcesCompat.getFont(context, R.font.title)
        with(binding.collapsingToolbar) {
            setCollapsedTitleTypeface(typeface)
            setExpandedTitleTypeface(typeface)
        }
        toolbar = binding.toolbar
        val array = obtainStyledAttributesOrNull(context.theme, attrs, R.styleable.CollapsingAppBar)
        if (array != null) {
            // The finally block recycles the typed array even if the read throws. A missing
            // attribute gives a null title.
            try {
                toolbar.title = array.getString(R.styleable.CollapsingAppBar_accountTitle)
            } finally {
                array.recycle()
            }
        }
    }
}
