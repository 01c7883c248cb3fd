package app.ui.models

import android.view.View
import android.widget.Button
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class AddAddressModel : EpoxyModelWithHolder<AddAddressModel.AddAddressViewHolder>() {
    var onClick: (() -> Unit)? = null

    override fun getDefaultLayout(): Int = StringIds.addAddressItem

    override fun bind(holder: AddAddressViewHolder) {
        // Only the button gets the listener, not the row. When onClick is null, the listener is
        // cleared here, and the value is captured at bind time.
        onClick?.let { onClick ->
            holder.addAddressButton.setOnClickListener {
                // Tracked first, so the click is recorded even if the callback throws.
                UiEventTracker.trackClick(it)
                onClick()
            }
        } ?: holder.addAddressButton.setOnClickListener(null)
    }

    class AddAddressViewHolder : BaseViewHolder() {
        val itemView by bind<View>(IdRes.itemView)
        val addAddressButton by bind<Button>(IdRes.addAddressButton)
    }
}
