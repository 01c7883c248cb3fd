/*
 * Renders a blank full-width spacer whose height comes from paddingPx. On each bind, bindHolder
 * replaces the space view's layout params with MATCH_PARENT width and that height.
 */
package app.ui.models

import android.view.View
import android.view.ViewGroup
import com.almedor.resident.R
import app.epoxy.BaseViewHolder
import app.ui.helpers.dpToPxFromView
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class SpacerModel : EpoxyModelWithHolder<SpacerModel.SpacerHolder>() {
    /**
     * bindHolder passes this value through dpToPxFromView before it is used as a height.
     */
    var paddingPx = 50

    override fun getDefaultLayout() = R.layout.util_spacer

    override fun bind(holder: SpacerHolder) {
        bindHolder(holder)
    }

    open fun bindHolder(holder: SpacerHolder) {
        // Plain ViewGroup.LayoutParams replace the existing params, so any margins set on the
        // space view are dropped.
        holder.padding.layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, holder.padding.dpToPxFromView(paddingPx))
    }

    class SpacerHolder : BaseViewHolder() {
        val padding: View by bindView(R.id.space)
    }
}
