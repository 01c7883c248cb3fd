/*
 * Binds an expandable info card in an Epoxy list: an icon, a title, an indicator, a fixed
 * more/less arrow, a call-to-action text and a bulleted view-more text. Every text field holds a
 * string resource id that is resolved against the title view's context at bind time. Clicks on the
 * header and on the view-more text are tracked, then reported through the optional
 * SelectionListener.
 */
package app.ui.models

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.epoxy.BaseViewHolder
import app.epoxy.getBulletedList
import app.resources2.DrawableIds
import app.resources2.IdRes
import app.resources2.ResourceIds
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class ExpandableInfoModel :
    EpoxyModelWithHolder<ExpandableInfoModel.ExpandableInfoViewHolder>() {
    var iconRes: Int =
        DrawableIds.expandableIcon
    var title: Int = ResourceIds.expandableInfoTitle
    var indicatorVisibility: Int = View.GONE

    var renterInsuranceCtaText: Int = ResourceIds.rentersInsuranceCta
    var viewMoreText: Int = ResourceIds.viewMore
    var selectionListener: SelectionListener? = null
    /**
     * The default is built once at construction from viewMoreText's initial value, since
     * initializers run top to bottom; reassigning viewMoreText later does not change it. With
     * defaults, the parent line and its single bullet are the same string.
     */
    var bulletPoints: List<Int> = listOf(viewMoreText)

    override fun getDefaultLayout(): Int = StringIds.expandableInfoItem

    override fun bind(holder: ExpandableInfoViewHolder) {
        val context = holder.title.context

        fun resolveString(id: Int) = context.getString(id)

        holder.icon.setImageResource(iconRes)
        UiEventTracker.setTextResourceSafely(holder.title, title)
        holder.indicator.visibility = indicatorVisibility
        holder.moreLess.setImageResource(DrawableIds.moreLess)
        // The header reports null and the view-more text reports viewMoreText's id, so the
        // listener tells the two apart by the argument; with no listener the click is only
        // tracked.
        holder.header.setOnClickListener {
            UiEventTracker.trackClick(it)
            selectionListener?.onSelected(null)
        }
        UiEventTracker.setTextResourceSafely(holder.rentersInsuranceCtaText, renterInsuranceCtaText)
        UiEventTracker.setTextSafely(
            holder.viewMore,
            context.getBulletedList(
                parentListItemText = resolveString(viewMoreText),
                listElements = bulletPoints.map(::resolveString)
            )
        )
        holder.viewMore.setOnClickListener {
            UiEventTracker.trackClick(it)
            selectionListener?.onSelected(viewMoreText)
        }
    }

    class ExpandableInfoViewHolder : BaseViewHolder() {
        val icon by bind<ImageView>(IdRes.expandableIcon)
        val title by bind<TextView>(IdRes.expandableTitle)
        val indicator by bind<View>(IdRes.expandableIndicator)
        val moreLess by bind<ImageView>(IdRes.expandableMoreLess)
        val header by bind<View>(IdRes.expandableHeader)
        val rentersInsuranceCtaText by bind<TextView>(IdRes.rentersInsuranceCtaText)
        val viewMore by bind<TextView>(IdRes.viewMore)
    }

    interface SelectionListener {
        fun onSelected(text: Int?)
    }
}
