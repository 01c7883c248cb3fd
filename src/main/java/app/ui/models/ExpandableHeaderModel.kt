/*
 * Describes a collapsible section header row for an Epoxy list: bind copies each attribute onto
 * the views that ExpandableHeaderHolder looks up by id. The icon, title text resource and
 * indicator visibility come from attributes, while the more/less image is always the same
 * drawable. Taps on the header are logged with UiEventTracker before the optional onHeaderClick
 * runs.
 */
package app.ui.models

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.epoxy.BaseViewHolder
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class ExpandableHeaderModel : EpoxyModelWithHolder<ExpandableHeaderModel.ExpandableHeaderHolder>() {

    /**
     * Drawable resource id for the icon; Java callers set it through updateIconRes.
     */
    @EpoxyAttribute
    @DrawableRes
    @set:JvmName("updateIconRes")
    var iconRes: Int = DrawableIds.defaultHeaderIcon

    /**
     * Holds a string resource id, which bind shows as the title text.
     */
    @EpoxyAttribute
    @StringRes
    var titleColor: Int = ResourceIds.sectionTitle

    /**
     * View visibility constant applied unchanged to the indicator, GONE by default.
     */
    @EpoxyAttribute
    @set:JvmName("updateIndicatorVisibility")
    var indicatorVisibility: Int = View.GONE

    @EpoxyAttribute
    var onHeaderClick: (() -> Unit)? = null

    override fun bind(holder: ExpandableHeaderHolder) {
        holder.icon.setImageResource(iconRes)
        UiEventTracker.setTextResourceSafely(holder.title, titleColor)
        holder.indicator.visibility = indicatorVisibility
        holder.moreLess.setImageResource(DrawableIds.headerMoreLessIcon)

        // With a null onHeaderClick, bind leaves the header with no click listener.
        holder.header.setOnClickListener(null)
        // The clear above matters because holders are reused: without it, a header bound earlier
        // with a handler would keep that handler when this model's onHeaderClick is null.
        onHeaderClick?.let { listener ->
            holder.header.setOnClickListener { view ->
                UiEventTracker.onViewClick(view)
                listener.invoke()
            }
        }
    }

    override fun getDefaultLayout(): Int = StringIds.expandableHeaderItem

    class ExpandableHeaderHolder : BaseViewHolder() {
        val icon: ImageView by bind(IdRes.headerIcon)
        val title: TextView by bind(IdRes.headerTitle)
        val indicator: View by bind(IdRes.headerIndicator)
        val moreLess: ImageView by bind(IdRes.headerMoreLess)
        val header: View by bind(IdRes.header)
    }
}
