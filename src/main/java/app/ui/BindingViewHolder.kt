package app.ui

import androidx.recyclerview.widget.RecyclerView
import m2.a_2

/**
 * View holder that keeps the binding of its item view.
 * @see [createBindingHolder] for initialization
 */
internal class BindingViewHolder(val binding: a_2) : RecyclerView.ViewHolder(binding.root)
