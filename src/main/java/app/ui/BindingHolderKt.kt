package app.ui

import androidx.viewbinding.ViewBinding

/**
 * Wraps this binding in a [BindingViewHolder] for use as a RecyclerView item.
 */
internal fun ViewBinding.createBindingHolder() =
        BindingViewHolder(this)
