/*
 * Epoxy list row that shows a title and a created-date text. The row is tappable only when
 * onClickAction is set. Each bind either installs a tracking click handler or removes the existing
 * one.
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
abstract class TitleDateModel : EpoxyModelWithHolder<TitleDateModel.TitleDateHolder>() {

    @EpoxyAttribute
    var titleText: String = ""

    @EpoxyAttribute
    var createdDateText: String = ""

    @EpoxyAttribute
    var onClickAction: (() -> Unit)? = null

    override fun bind(holder: TitleDateHolder) {
        UiEventTracker.setTextSafely(holder.title, titleText)
        UiEventTracker.setTextSafely(holder.createdDate, createdDateText)
        // If onClickAction is null, let is skipped and yields null, so the elvis branch clears the
        // listener. If it is set, let returns Unit, which is not null, so the listener just
        // installed stays.
        onClickAction?.let { action ->
            holder.itemView.setOnClickListener { view ->
                UiEventTracker.trackClick(view)
                action.invoke()
            }
        } ?: holder.itemView.setOnClickListener(null)
    }

    override fun getDefaultLayout(): Int {
        return LayoutIds.item_title_date
    }

    class TitleDateHolder : BaseViewHolder() {
        val title by bind<TextView>(ViewIds.tv_title)
        val createdDate by bind<TextView>(ViewIds.tv_created_date)
        val itemView by bind<View>(ViewIds.item_view)
    }
}
