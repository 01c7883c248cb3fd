/*
 * Lists settings rows whose items are string resource ids: each row shows the resolved string, and
 * a click logs the view and passes the same id to onRowSelected, which subclasses implement.
 * Subclasses supply menu, which is exposed as viewModel, and it is refreshed once when the
 * fragment is created.
 */
package com.almedor.resident.fragment.settings

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.ui.FileAdapter
import app.viewmodels.StartableFetcher
import app.resources2.StringIds
import app.ui.BindingViewHolder
import app.ui.binding.SettingsRowBinding
import app.ui.createBindingHolder
import app.util3.UiEventTracker
import com.almedor.resident.fragment.BaseListFragment

abstract class BaseSettingsMenuFragment : BaseListFragment<Int>() {

    override val adapter = object : FileAdapter<Int>(
        StringIds.rowLayout
    ) {
        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, row: Int) {
            // If the holder is not a BindingViewHolder wrapping a SettingsRowBinding, the row is
            // left unbound instead of throwing a cast error.
            val b = (holder as? BindingViewHolder)?.binding as? SettingsRowBinding ?: return
            UiEventTracker.setTextSafely(b.titleText, getString(row).format())
            b.root.setOnClickListener { onRowClick(it, row) }
        }

        override fun createViewHolder(view: View): RecyclerView.ViewHolder =
            SettingsRowBinding.bind(view).createBindingHolder()

        private fun onRowClick(view: View, row: Int) {
            UiEventTracker.onViewClick(view)
            onRowSelected(row)
        }

        override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, row: Int): CharSequence =
            getString(row)
    }

    abstract val menu: StartableFetcher

    /**
     * This getter reads menu on each access, so it always returns what the subclass's property
     * currently returns.
     */
    override val viewModel: StartableFetcher get() = menu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.onRefresh()
    }

    abstract fun onRowSelected(@StringRes titleResId: Int)
}
