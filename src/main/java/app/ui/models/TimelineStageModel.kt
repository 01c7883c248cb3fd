/*
 * Epoxy list row for one timeline stage, showing stage, title and date texts. Each bind resets the
 * row's click handler. A new handler, which records the click and then runs onClickAction, is
 * attached only when an action is set.
 */
package app.ui.models

import android.view.View
import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.resources2.LayoutIds
import app.resources2.ViewIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class TimelineStageModel : EpoxyModelWithHolder<TimelineStageModel.TimelineStageHolder>() {

    @EpoxyAttribute
    var stageText: String = ""

    @EpoxyAttribute
    var titleText: String = ""

    @EpoxyAttribute
    var dateText: String = ""

    @EpoxyAttribute
    var onClickAction: (() -> Unit)? = null

    override fun bind(holder: TimelineStageHolder) {
        UiEventTracker.setTextSafely(holder.stage, stageText)
        UiEventTracker.setTextSafely(holder.title, titleText)
        UiEventTracker.setTextSafely(holder.date, dateText)
        // Clears the previous handler first. A recycled row bound without an action then does not
        // keep another stage's click behaviour.
        holder.itemView.setOnClickListener(null)
        onClickAction?.let { action ->
            holder.itemView.setOnClickListener { view ->
                UiEventTracker.trackClick(view)
                action.invoke()
            }
        }
    }

    override fun getDefaultLayout(): Int = LayoutIds.item_timeline_stage

    class TimelineStageHolder : BaseViewHolder() {
        val stage by bind<TextView>(ViewIds.tv_stage)
        val title by bind<TextView>(ViewIds.tv_stage_title)
        val date by bind<TextView>(ViewIds.tv_stage_date)
        val itemView by bind<View>(ViewIds.item_view)
    }
}
