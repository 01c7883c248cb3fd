package app.ui

import m2.a_2

/**
 * Wraps this binding in a [BindingViewHolder] for use as a RecyclerView item.
 */
internal fun a_2.createBindingHolder() =
        BindingViewHolder(this)
