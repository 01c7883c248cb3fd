package com.almedor.resident.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SearchView
import kotlin.jvm.JvmOverloads

class SelfClosingSearchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : SearchView(context, attrs) {

    /**
     * This must be assigned before the view collapses, or reading the lateinit property throws.
     */
    lateinit var goBack: () -> Unit

    // Collapsing the search view navigates back instead of the default collapse
    override fun onActionViewCollapsed() {
        goBack()
    }
}
