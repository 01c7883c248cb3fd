package app.ui.models

import android.view.View
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

/**
 * The whole row is the click target, and no content is bound.
 */
abstract class ClickableItemModel : EpoxyModelWithHolder<ClickableItemModel.ClickableItemViewHolder>() {
    var onClick: (() -> Unit)? = null

    override fun getDefaultLayout(): Int = StringIds.clickableItem

    override fun bind(holder: ClickableItemViewHolder) {
        // When onClick is null, any previous listener is cleared. Otherwise the value at bind time is captured,
        // and the click is tracked before it runs.
        onClick?.let { onClick ->
            holder.itemView.setOnClickListener {
                UiEventTracker.trackClick(it)
                onClick()
            }
        } ?: holder.itemView.setOnClickListener(null)
    }

    class ClickableItemViewHolder : BaseViewHolder() {
        val itemView by bind<View>(IdRes.itemView)
    }
}
