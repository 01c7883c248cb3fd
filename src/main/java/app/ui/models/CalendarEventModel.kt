/*
 * Renders one calendar row: a date column and an event line, with text, visibility, strike-through
 * and brand tint taken from the model's mutable fields. Epoxy calls bind, which delegates to the
 * open bindHolder. bindHolder rewrites every holder view on each call, so a recycled holder keeps
 * nothing from an earlier row. Clicks pass through a local wrapper that reports the view to
 * UiEventTracker before running the model's lambda. The bottom margin is set later by a posted
 * callback, because it depends on the root's measured height.
 */
package app.ui.models

import android.content.res.ColorStateList
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.almedor.resident.R
import app.branding.BrandingTheme
import app.epoxy.BaseViewHolder
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder

abstract class CalendarEventModel : EpoxyModelWithHolder<CalendarEventModel.CalendarEventHolder>() {
    /**
     * Supplies brandColor for the today border, the today label and the event time text.
     */
    private val colorState = BrandingTheme()
    var contentDescription = ""
    var dayOfWeekText = ""
    var dayOfMonthText = ""
    var eventName = ""
    var eventTime = ""
    /**
     * The setter is private and nothing in this class assigns it, so bindHolder always copies
     * VISIBLE onto the divider.
     */
    var dividerVisibility = View.VISIBLE
        private set
    /**
     * JvmName gives these booleans is-prefixed getters instead of the default getShowActions-style
     * names.
     */
    @get:JvmName("isShowActions") var showActions = false
    @get:JvmName("isShowDates") var showDates = false
    @get:JvmName("isStrikeThrough") var strikeThrough = false
    /**
     * Minimum row height in pixels, compared against the root's measured height; with 0 the bottom
     * margin is always 0.
     */
    var footerHeight = 0
    var onDateClick: () -> Unit = {}
    var onEventClick: () -> Unit = {}
    @get:JvmName("isMaintenanceVisible") var maintenanceVisible = false

    override fun getDefaultLayout() = R.layout.calendarevent

    class CalendarEventHolder : BaseViewHolder() {
        val divider: View by bindView(R.id.vg_pa_detail_divider)
        val dateViewContainer: View by bindView(R.id.vg_pa_date)
        val dayOfWeek: TextView by bindView(R.id.t_pa_day_of_the_week)
        val dayOfMonth: TextView by bindView(R.id.t_pa_day)
        val todayBorder: FrameLayout by bindView(R.id.fl_pa_border)
        val todayLabel: TextView by bindView(R.id.t_pa_today_label)
        val eventName: TextView by bindView(R.id.t_pa_item_title)
        val eventTime: TextView by bindView(R.id.t_pa_item_time)
        val maskDate: View by bindView(R.id.mask_pa_date)
        val maskEvent: View by bindView(R.id.mask_pa_event_time)
        val maintenanceRequestTitle: TextView by bindView(R.id.t_pa_maintenance_request_title)
        val root: View by bindView(R.id.v_pa_detail_root)
    }

    override fun bind(holder: CalendarEventHolder) {
        bindHolder(holder)
    }

    open fun bindHolder(holder: CalendarEventHolder) {
        holder.divider.visibility = dividerVisibility
        // The date container runs onDateClick while the root runs onEventClick.
        holder.dateViewContainer.onViewClick { onDateClick() }
        holder.dayOfWeek.setTextSafely(dayOfWeekText)
        holder.dayOfMonth.setTextSafely(dayOfMonthText)
        // Clears any background, so a recycled day view does not keep one set earlier.
        holder.dayOfMonth.setBackgroundResource(0)
        // The today border and the today label are both shown only when showActions is true.
        holder.todayBorder.visibility = if (showActions) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.todayBorder.backgroundTintList = ColorStateList.valueOf(colorState.brandColor)
        holder.todayLabel.visibility = if (showActions) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.todayLabel.backgroundTintList = ColorStateList.valueOf(colorState.brandColor)
        holder.eventName.setTextSafely(eventName)
        // OR sets the strike flag and AND-NOT clears it, leaving the other paint flags untouched.
        // Clearing is needed because a recycled TextView may still carry the flag from a
        // struck-through row.
        holder.eventName.paintFlags = if (strikeThrough) {
            holder.eventName.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.eventName.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        holder.eventTime.setTextSafely(eventTime)
        holder.eventTime.setTextColor(colorState.brandColor)
        holder.eventTime.paintFlags = if (strikeThrough) {
            holder.eventTime.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            holder.eventTime.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        // With showDates true and showActions true, the date mask is GONE but the event mask below
        // stays VISIBLE.
        holder.maskDate.visibility = if (showDates && !showActions) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.maskEvent.visibility = if (showDates) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.root.contentDescription = contentDescription
        holder.root.onViewClick { onEventClick() }
        holder.maintenanceRequestTitle.visibility = if (maintenanceVisible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Posting defers the margin update until after layout, when root.height holds a measured
        // value; a freshly inflated view reads 0 during bind.
        holder.root.post { updateBottomMargin(holder) }
    }

    /**
     * Each listener reports the tapped view to UiEventTracker first and then runs the model's
     * action.
     */
    private fun View.onViewClick(action: () -> Unit) {
        setOnClickListener {
            UiEventTracker.onViewClick(it)
            action()
        }
    }

    // Pads the root below its content so the item takes at least footerHeight pixels.
    private fun CalendarEventModel.updateBottomMargin(holder: CalendarEventHolder) {
        val view = holder.root
        // The cast throws if the root's parent does not supply MarginLayoutParams.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        // For example, footerHeight 200 and root height 150 give a margin of 50; a root height of
        // 250 gives 0.
        params.bottomMargin = maxOf(footerHeight - holder.root.height, 0)
        // Assigning layoutParams again requests a new layout, so the changed margin takes effect.
        view.layoutParams = params
    }

    private fun TextView.setTextSafely(value: String) {
        UiEventTracker.setTextSafely(this, value)
    }
}
