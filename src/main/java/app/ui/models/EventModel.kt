/*
 * Epoxy list row for a calendar-style event: title, day, month, time, a "today" badge and a
 * maintenance label. The time text and the badge background take the brand colour from a new
 * BrandingTheme. The strike-through flag is applied to both the title and the time. A click
 * handler is attached only when onClickAction is set.
 */
package app.ui.models

import android.view.View
import android.widget.TextView
import app.branding.BrandingTheme
import app.epoxy.BaseViewHolder
import app.resources2.LayoutIds
import app.resources2.ViewIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyAttribute
import com.airbnb.epoxy.EpoxyModelClass
import com.airbnb.epoxy.EpoxyModelWithHolder

@EpoxyModelClass
abstract class EventModel : EpoxyModelWithHolder<EventModel.EventHolder>() {

    @EpoxyAttribute
    var eventTitleText: String = ""

    @EpoxyAttribute
    var eventDayText: String = ""

    @EpoxyAttribute
    var eventMonthText: String = ""

    @EpoxyAttribute
    var eventTimeText: String = ""

    @EpoxyAttribute
    var todayBadgeVisibility: Int = View.GONE

    /**
     * The JvmName makes the generated getter isStrikeThrough instead of getStrikeThrough.
     */
    @EpoxyAttribute
    @get:JvmName("isStrikeThrough") var strikeThrough: Boolean = false

    @EpoxyAttribute
    @get:JvmName("isMaintenanceVisible") var maintenanceVisible: Boolean = false

    @EpoxyAttribute
    var onClickAction: (() -> Unit)? = null

    override fun bind(holder: EventHolder) {
        UiEventTracker.setTextSafely(holder.eventTitle, eventTitleText)
        // Only the strike-through bit is set or cleared, so the other paint flags are kept.
        // Clearing it when false matters because a recycled view may still carry the bit from an
        // earlier struck-through event.
        holder.eventTitle.paintFlags = if (strikeThrough) {
            holder.eventTitle.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.eventTitle.paintFlags and android.graphics.Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        UiEventTracker.setTextSafely(holder.eventDay, eventDayText)
        UiEventTracker.setTextSafely(holder.eventMonth, eventMonthText)
        UiEventTracker.setTextSafely(holder.eventTime, eventTimeText)
        holder.eventTime.setTextColor(BrandingTheme().brandColor)
        holder.eventTime.paintFlags = if (strikeThrough) {
            holder.eventTime.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.eventTime.paintFlags and android.graphics.Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        holder.todayBadge.setBackgroundColor(BrandingTheme().brandColor)
        holder.todayBadge.visibility = todayBadgeVisibility
        // True maps to VISIBLE and false to GONE, so a hidden label takes no space in the layout.
        holder.maintenanceRequestTitle.visibility = if (maintenanceVisible) View.VISIBLE else View.GONE
        // Removes any handler left from a previous bind. With no action, the recycled row then
        // ignores taps instead of running another event's action.
        holder.itemView.setOnClickListener(null)
        onClickAction?.let { action ->
            holder.itemView.setOnClickListener { view ->
                UiEventTracker.trackClick(view)
                action.invoke()
            }
        }
    }

    override fun getDefaultLayout(): Int {
        return LayoutIds.item_event
    }

    class EventHolder : BaseViewHolder() {
        val eventDay by bind<TextView>(ViewIds.tv_day)
        val eventMonth by bind<TextView>(ViewIds.tv_month)
        val eventTitle by bind<TextView>(ViewIds.tv_event_title)
        val eventTime by bind<TextView>(ViewIds.tv_time)
        val todayBadge by bind<TextView>(ViewIds.tv_today)
        val maintenanceRequestTitle by bind<TextView>(ViewIds.tv_maintenance_request_title)
        val itemView by bind<View>(ViewIds.item_view)
    }
}
