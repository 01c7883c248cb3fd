package app.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.listmodels.ListState

/**
 * A one-layout list adapter: every row inflates [layoutRes], [createViewHolder] wraps the row
 * (usually in a [BindingViewHolder]) and [bindItem] fills it from its item.
 */
abstract class FileAdapter<T>(@LayoutRes private val layoutRes: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The rows shown; setting the list redraws every row.
     */
    var items: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Shows the rows of a list screen's state (a ListState from the fetcher's start settings);
     * any other value leaves the rows as they are. [view] is the screen's root, unused here.
     */
    @Suppress("UNCHECKED_CAST")
    fun render(state: Any?, view: View?) {
        if (state is ListState) items = (0 until state.count).map { state.get(it) as T }
    }

    fun getItemAtPosition(position: Int): T = items[position]

    abstract fun createViewHolder(view: View): RecyclerView.ViewHolder

    abstract fun bindItem(holder: RecyclerView.ViewHolder, position: Int, item: T)

    /**
     * The row's spoken label; null keeps whatever the row's views describe.
     */
    open fun describeItem(holder: RecyclerView.ViewHolder, position: Int, item: T): CharSequence? = null

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        bindItem(holder, position, item)
        describeItem(holder, position, item)?.let { holder.itemView.contentDescription = it }
    }
}
