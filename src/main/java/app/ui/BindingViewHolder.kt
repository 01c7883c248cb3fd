package app.ui

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * View holder that keeps the binding of its item view.
 * @see [createBindingHolder] for initialization
 */
internal class BindingViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
