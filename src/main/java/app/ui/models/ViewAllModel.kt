/*
 * Epoxy model for a section title with a view-all link, whose top spacing and tap callback are set
 * per model.
 */
package app.ui.models

import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StringIds
import app.ui.helpers.dpToPxFromView
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class ViewAllModel : EpoxyModelWithHolder<ViewAllModel.Holder>() {

    var title: String = ""
    var onViewAll: (() -> Unit)? = null
    /**
     * Top padding in dp, converted to pixels on every bind.
     */
    var paddingDp: Int = 32

    override fun getDefaultLayout(): Int = StringIds.viewAllModel

    override fun bind(holder: Holder) {
        UiEventTracker.setTextSafely(holder.title, title)
        holder.title.contentDescription = title

        val paddingPx = holder.title.dpToPxFromView(paddingDp)
        // Only the top padding is replaced; left, right and bottom keep whatever the layout gave
        // them, and rebinding sets the same value again rather than adding to it.
        holder.title.setPadding(
            holder.title.paddingLeft,
            paddingPx,
            holder.title.paddingRight,
            holder.title.paddingBottom
        )

        // With no callback, any listener already on viewAll is cleared.
        onViewAll?.let { callback ->
            holder.viewAll.setOnClickListener {
                // Logs the tap before invoking the caller's action.
                UiEventTracker.onViewClick(it)
                callback.invoke()
            }
        } ?: holder.viewAll.setOnClickListener(null)
    }

    class Holder : BaseViewHolder() {
        val title: TextView by bind(IdRes.title)
        val viewAll: TextView by bind(IdRes.viewAll)
    }
}
