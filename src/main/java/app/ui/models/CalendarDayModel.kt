/*
 * An Epoxy model for one calendar day cell. bind copies the labels to their views, shows the today
 * border and label in the brand colour, chooses which masks are visible from the today and
 * selected flags, and then posts a bottom margin adjustment. That adjustment runs after the view
 * has a measured height.
 */
package app.ui.models

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.almedor.resident.R
import app.branding.BrandingTheme
import app.epoxy.BaseViewHolder
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder
import kotlin.math.max

abstract class CalendarDayModel : EpoxyModelWithHolder<CalendarDayModel.CalendarDayHolder>() {

    override fun getDefaultLayout(): Int = R.layout.item_resident_calendar_day

    var dayOfWeekLabel = ""

    var dayLabel = ""

    /**
     * The setter is private, so code outside this class cannot change it from VISIBLE; bind copies
     * it onto the divider view.
     */
    @get:JvmName("getDividerVisibility") var dateVisibility = View.VISIBLE
        private set

    var onDayClick: () -> Unit = {}

    @get:JvmName("isTodayVisible") var todayVisible = false

    /**
     * One instance per model; its brandColor tints both the today border and the today label.
     */
    private val dividerStates = BrandingTheme()

    var bottomMarginValue: Int = 0

    /**
     * Java sees this flag as isEventPast and setEventPast.
     */
    @get:JvmName("isEventPast") @set:JvmName("setEventPast") var selectedDayVisible = false

    private fun onDayViewClicked(view: View) {
        UiEventTracker.onViewClick(view)
        onDayClick()
    }

    override fun bind(holder: CalendarDayHolder) {
        holder.divider.visibility = dateVisibility
        holder.dateViewContainer.setOnClickListener(::onDayViewClicked)
        UiEventTracker.applyText(holder.dayOfWeek, dayOfWeekLabel)
        UiEventTracker.applyText(holder.dayOfMonth, dayLabel)
        // Resource id 0 removes any background left on the view from an earlier bind.
        holder.dayOfMonth.setBackgroundResource(0)
        holder.todayBorder.isVisible = todayVisible
        holder.todayBorder.backgroundTintList = ColorStateList.valueOf(dividerStates.brandColor)
        holder.todayLabel.isVisible = todayVisible
        holder.todayLabel.backgroundTintList = ColorStateList.valueOf(dividerStates.brandColor)
        // The date mask is hidden on today even when selected: selected true and today true gives
        // maskDate hidden and maskEvent shown.
        holder.maskDate.isVisible = selectedDayVisible && !todayVisible
        holder.maskEvent.isVisible = selectedDayVisible
        // Posted so that it runs after layout, when root.height holds the measured height instead
        // of 0.
        holder.root.post { applyBottomMargin(holder) }
    }

    private fun applyBottomMargin(holder: CalendarDayHolder) {
        holder.root.run {
            // The cast needs the parent to supply MarginLayoutParams; any other type throws
            // ClassCastException.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            // The margin tops the cell up to bottomMarginValue: 120 with a height of 80 gives 40,
            // and a height of 150 gives 0 because max stops it going negative.
            params.bottomMargin = max(bottomMarginValue - holder.root.height, 0)
            // Assigning the params back is what makes the view apply the new margin.
            this.layoutParams = params
        }
    }

    class CalendarDayHolder : BaseViewHolder() {
        val dateViewContainer by bind<View>(R.id.dayOfMonth)
        val dayOfWeek by bind<TextView>(R.id.dayOfWeek)
        val dayOfMonth by bind<TextView>(R.id.dayOfMonthText)
        val divider by bind<View>(R.id.dayOfWeekText)
        val todayBorder by bind<FrameLayout>(R.id.today_border)
        val todayLabel by bind<TextView>(R.id.today_label)
        val maskDate by bind<View>(R.id.mask_date)
        val maskEvent by bind<View>(R.id.mask_event)
        val root by bind<View>(R.id.form_wrapper_background)
    }
}
