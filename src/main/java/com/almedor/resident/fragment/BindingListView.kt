/*
 * Adapts a RecyclerRefreshBinding to BaseListFragment.IView and is the holder that
 * BaseListFragment builds by default in setupViewBinding. Each view is read from the binding once,
 * at construction, and every accessor returns that stored reference. The empty-state views come
 * from the binding's included layout.
 */
package com.almedor.resident.fragment

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import app.ui.binding.RecyclerRefreshBinding

class BindingListView(binding: RecyclerRefreshBinding) : BaseListFragment.IView {
    private val list = binding.recyclerView
    private val swipeRefresh = binding.refreshLayout
    private val emptyImage = binding.includedLayout.iconView
    private val emptyTitle = binding.includedLayout.primaryText
    private val emptyInstructions = binding.includedLayout.secondaryText
    /**
     * Declared as View so the included layout's root is exposed as the empty container.
     */
    private val emptyContainer: View = binding.includedLayout.root
    private val loadingFrame = binding.frame

    override fun list(): RecyclerView = list
    override fun emptyImage(): ImageView? = emptyImage
    override fun emptyTitle(): TextView? = emptyTitle
    override fun emptyInstructions(): TextView? = emptyInstructions
    override fun emptyContainer(): View? = emptyContainer
    override fun loadingFrame(): FrameLayout? = loadingFrame
    override fun swipeRefresh(): SwipyRefreshLayout? = swipeRefresh
    override val root: View = binding.root
}
