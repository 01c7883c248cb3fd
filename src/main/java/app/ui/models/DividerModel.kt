/*
 * Shows a single divider view as an Epoxy item whose visibility is the only value that can be set.
 */
package app.ui.models

import android.view.View
import app.epoxy.BaseViewHolder
import app.resources2.IdRes
import app.resources2.StringIds
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class DividerModel : EpoxyModelWithHolder<DividerModel.DividerHolder>() {

    /**
     * Passed straight to View.visibility, so it must be VISIBLE, INVISIBLE or GONE.
     */
    @EpoxyAttribute
    var dividerVisibility: Int = View.VISIBLE

    override fun bind(holder: DividerHolder) {
        holder.divider.visibility = dividerVisibility
    }

    override fun getDefaultLayout(): Int = StringIds.item_divider

    class DividerHolder : BaseViewHolder() {
        val divider by bind<View>(IdRes.divider)
    }
}
