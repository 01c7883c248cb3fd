package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import app.listmodels.ListViewModel

/**
 * A list adapter showing the items of a list view model: [bindItem] fills a row from its item and
 * [getItemText] gives the row's spoken label. Rows inflate [layoutRes] unless a subclass creates
 * its own holders.
 */
abstract class BindingListAdapter<T>(@LayoutRes private val layoutRes: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<T> = emptyList()

    abstract fun bindItem(holder: RecyclerView.ViewHolder, position: Int, data: T)

    abstract fun getItemText(holder: RecyclerView.ViewHolder, position: Int, data: T): CharSequence

    /**
     * Replaces the rows with the view model's items and redraws them. [view] is the screen's root,
     * unused here.
     */
    @Suppress("UNCHECKED_CAST")
    open fun updateList(viewModel: ListViewModel, view: View?) {
        items = (0 until viewModel.count).map { viewModel.get(it) as T }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        bindItem(holder, position, item)
        holder.itemView.contentDescription = getItemText(holder, position, item)
    }
}
