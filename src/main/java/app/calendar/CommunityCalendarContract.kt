/*
 * Declares the presenter contract for the community calendar screen. It exposes streams for the
 * month header, tabs, agenda, day view, mini month and refresh state, current values read
 * directly, and per-date styling lookups for each day cell. The YearMonthPicker side is built from
 * the abstract bounds, so the picker's range and selection always follow the presenter's own
 * minMonth, maxMonth and currentMonth.
 */
package app.calendar

import app.events.Event
import app.viewmodels.BaseListView
import com.almedor.resident.view.calendar.CalendarDayView
import com.almedor.resident.view.epoxy.controllers.CommunityCalendarAgendaViewController
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import io.reactivex.rxjava3.core.Observable
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

/** What the community calendar screen reads from its presenter. */
interface CommunityCalendarContract {

    /**
     * A subclass inherits BaseListView's behaviour and only has to supply the abstract members,
     * because the three picker methods are already defined here from them.
     */
    abstract class CalendarPresenterBase : BaseListView(), YearMonthPicker {
        abstract val monthName: Observable<String>
        abstract val year: Observable<String>
        /**
         * Emits an Event each time the calendar should be refreshed, separate from the refreshing
         * flag below.
         */
        abstract val calendarRefreshEvents: Observable<Event>
        abstract val currentMonthChanges: Observable<YearMonth>
        abstract val miniMonthVisibility: Observable<Int>
        abstract val miniMonthOpenCloseIndicator: Observable<Int>
        abstract val selectedTabChanges: Observable<Int>
        /**
         * The agenda tab's content, already grouped per day into the agenda controller's EventDay
         * items.
         */
        abstract val agendaItems: Observable<List<CommunityCalendarAgendaViewController.EventDay>>
        abstract val agendaEmptyStateVisibility: Observable<Int>
        /**
         * The day view's timed events, with the all-day ones carried separately by
         * allDayEventItems.
         */
        abstract val dayEventItems: Observable<List<CalendarDayView.CalendarEvent>>
        abstract val dayOfWeek: Observable<String>
        abstract val dayOfMonth: Observable<String>
        abstract val selectedDateChanges: Observable<LocalDate>
        abstract val dayEmptyStateVisibility: Observable<Int>
        abstract val allDayEventsVisibility: Observable<Int>
        abstract val allDayEventItems: Observable<List<CalendarDayView.CalendarEvent>>
        abstract val swipeEnabled: Observable<Boolean>
        abstract val refreshing: Observable<Boolean>
        abstract val loadingVisibility: Observable<Int>

        /**
         * These plain values sit next to the streams so the screen can read the current state
         * directly without subscribing.
         */
        abstract val selectedTab: Int
        abstract val currentMonth: YearMonth
        abstract val selectedDate: LocalDate
        /**
         * savedMonth, savedDate and savedTab are nullable vars, so null means nothing has been
         * saved and each can be set or cleared from outside.
         */
        abstract var savedMonth: YearMonth?
        abstract var savedDate: LocalDate?
        abstract var savedTab: Int?
        abstract val minMonth: YearMonth
        abstract val maxMonth: YearMonth
        abstract val firstDayOfWeek: DayOfWeek

        override fun getStartMonth(): YearMonth = minMonth
        override fun getEndMonth(): YearMonth = maxMonth
        /**
         * currentMonth is non-null, so although the picker's signature allows null, this class
         * never returns a null selected month.
         */
        override fun getSelectedMonth(): YearMonth? = currentMonth

        /**
         * The functions from here on take the date of one day cell and return its styling or
         * visibility, so the screen can draw each cell from the presenter's rules.
         */
        abstract fun getDayColor(date: LocalDate): Int
        abstract fun getEventIndicatorVisibility(date: LocalDate): Int
        abstract fun getDayOfWeekLabel(index: Int): String
        abstract fun onMonthSelected(month: YearMonth)
        abstract fun getTodayBackground(date: LocalDate): Int
        abstract fun selectTab(tab: Int)
        abstract fun getDayBackground(date: LocalDate): Int
        abstract fun isInCurrentMonth(date: LocalDate): Boolean
        /**
         * Receives the swipe direction from the refresh layout, so top and bottom pulls can be
         * told apart.
         */
        abstract fun onRefresh(direction: SwipyRefreshLayoutDirection)
        abstract fun initialize()
        abstract fun toggleMiniMonth()
        abstract fun onDateSelected(date: LocalDate)
        abstract fun getDayTextAppearance(date: LocalDate): Int
        abstract fun start()
        abstract fun getDayAlpha(date: LocalDate): Float
    }
}
