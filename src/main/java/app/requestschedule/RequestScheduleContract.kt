/*
 * Declares the abstract model of the appointment availability screen, with no logic of its own.
 * Subclasses take the request id and the available days and answer per-date questions: disabled,
 * selectable, style, text colour, alpha and blocked marker. They also hold the picked day, slot
 * and month, and publish the screen's labels, month, slots and button states as streams. The
 * mini-month strip is built by createMiniMonthsAdapter, and scrollPositionFor finds a month within
 * that same adapter.
 */
package app.requestschedule

import app.events.Event
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.viewmodels.BaseListView
import gridadapter.HeaderGridAdapter
import com.almedor.resident.data.ResidentScheduledDayDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import com.almedor.resident.view.epoxy.controllers.ScheduleRequestSlotsViewController
import io.reactivex.rxjava3.core.Observable
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

/**
 * The appointment availability screen: a month calendar of the next 30 days, the time slots of the
 * shown day, and the picked day and slot (or a request for other times).
 */
interface RequestScheduleContract {

    abstract class ScheduleView : BaseListView() {
        abstract fun loadData()
        abstract fun setRequestId(id: Long)
        abstract fun setPickerMonth(month: YearMonth?)
        abstract fun setPendingDate(date: LocalDate?)
        /**
         * Takes every available day at once as a single list.
         */
        abstract fun setAvailableSlots(slots: List<ResidentScheduledDayDTO>)

        /**
         * Each of these takes a single date, so any cell of the shown month can be asked about;
         * style and text colour come back as Int values and alpha as a Float.
         */
        abstract fun isDateDisabled(date: LocalDate): Boolean
        abstract fun isSelectable(date: LocalDate): Boolean
        abstract fun getDayStyle(date: LocalDate): Int
        abstract fun getDayTextColor(date: LocalDate): Int
        abstract fun getDayAlpha(date: LocalDate): Float
        abstract fun getBlockedDayVisibility(date: LocalDate): Int
        /**
         * dayIndex is an Int position in the week row, and getFirstDayOfWeek gives the DayOfWeek
         * that row starts on.
         */
        abstract fun getDayOfWeekLabel(dayIndex: Int): String
        abstract fun getFirstDayOfWeek(): DayOfWeek
        abstract fun getCurrentMonth(): YearMonth
        abstract fun getMinMonth(): YearMonth
        abstract fun getMaxMonth(): YearMonth
        abstract fun getCurrentDate(): LocalDate

        abstract fun isRequestingSlot(): Boolean
        abstract fun setRequestingSlot(value: Boolean)
        abstract fun getSelectedTimeSlot(): ResidentScheduledTimeSlotDTO?
        abstract fun setSelectedTimeSlot(slot: ResidentScheduledTimeSlotDTO?)
        abstract fun setSelectedDay(date: LocalDate?)
        abstract fun setMonth(month: YearMonth)
        abstract fun selectDay(date: LocalDate)
        abstract fun selectNextDay()
        abstract fun selectPreviousDay()
        /**
         * There are two ways to set a slot: setSelectedTimeSlot takes the DTO or null, and
         * selectTimeSlot takes the controller's Slot.
         */
        abstract fun selectTimeSlot(slot: ScheduleRequestSlotsViewController.Slot)
        abstract fun clearSelection()
        abstract fun toggleCollapsed()

        /** The strip of month chips (one year header per year) from the min to the max month. */
        abstract fun createMiniMonthsAdapter(
            onCreateMonthViewHolder: (ViewGroup) -> RecyclerView.ViewHolder,
            onBindMonth: (RecyclerView.ViewHolder, String, Boolean, () -> Unit) -> Unit,
            onMonthClicked: (YearMonth) -> Unit,
        ): HeaderGridAdapter
        /**
         * Takes the adapter built by createMiniMonthsAdapter, since that adapter's rows include
         * the year headers as well as the month chips.
         */
        abstract fun scrollPositionFor(month: YearMonth, adapter: HeaderGridAdapter): Int

        abstract fun getMonthStream(): Observable<YearMonth>
        abstract fun getMonthNameStream(): Observable<String>
        abstract fun getDateLabelStream(): Observable<String>
        abstract fun getYearStream(): Observable<String>
        abstract fun getMiniMonthIndicatorStream(): Observable<Int>
        abstract fun getActionStream(): Observable<Event>
        abstract fun getProgressStream(): Observable<Int>
        /**
         * Each emission is one ScheduleRequestDay of the controller.
         */
        abstract fun getTimeSlotsStream(): Observable<ScheduleRequestSlotsViewController.ScheduleRequestDay>
        abstract fun getDayStateStream(): Observable<Boolean>
        abstract fun getSubmitEnabledStream(): Observable<Boolean>
        abstract fun getVisibilityStream(): Observable<Int>
        abstract fun getCanGoBackStream(): Observable<Boolean>
        abstract fun getCanGoForwardStream(): Observable<Boolean>
        abstract fun getShowSlotsStream(): Observable<Boolean>
        abstract fun getSwipeEnabledStream(): Observable<Boolean>
    }
}
