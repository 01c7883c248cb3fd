/*
 * Renders a list row with status, title and created-date texts and an optional click action. Epoxy
 * calls bind, which delegates to the open bindHolder. bindHolder sets all three texts through
 * UiEventTracker, then attaches or removes the click listener, because Epoxy reuses holders across
 * rows. A click reports the view to UiEventTracker before running the model's action.
 */
package app.ui.models

import android.view.View
import android.widget.TextView
import com.almedor.resident.R
import app.epoxy.BaseViewHolder
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class ClickableTextModel : EpoxyModelWithHolder<ClickableTextModel.ClickableTextHolder>() {
    var onClickAction: (() -> Unit)? = null
    var status: String = ""
    var title: String = ""
    var createdDate: String = ""

    override fun getDefaultLayout() = R.layout.util_list_item

    class ClickableTextHolder : BaseViewHolder() {
        val status: TextView by bindView(R.id.t_util_link)
        val title: TextView by bindView(R.id.t_label)
        val createdDate: TextView by bindView(R.id.t_created_date)
        val itemView: View by bindView(R.id.v_util_maintenance_request_item)
    }

    open fun bindHolder(holder: ClickableTextHolder) {
        holder.status.setTextSafely(status)
        holder.title.setTextSafely(title)
        holder.createdDate.setTextSafely(createdDate)
        // When onClickAction is null no listener is attached, and a listener the view already has
        // is cleared.
        onClickAction?.let { action ->
            holder.itemView.setOnClickListener { view ->
                invokeClick(action, view)
            }
        } ?: run {
            // setOnClickListener marks a view clickable even when given null, so isClickable must
            // be reset after it for the row to stop taking taps.
            holder.itemView.setOnClickListener(null)
            holder.itemView.isClickable = false
        }
    }

    override fun bind(holder: ClickableTextHolder) {
        bindHolder(holder)
    }

    /**
     * The click is reported before the action runs, so it is tracked even if the action throws.
     */
    private fun invokeClick(function: () -> Unit, view: View) {
        view.onViewClick()
        function()
    }


    private fun View.onViewClick() {
        UiEventTracker.onViewClick(this)
    }

    private fun TextView.setTextSafely(value: String) {
        UiEventTracker.setTextSafely(this, value)
    }
}
