/*
 * Declares the calendar screen's contract and a month picker that lays months out in a header
 * grid, with one section per year. A YearMonthPicker implementation supplies the start, end and
 * selected months. createYearMonthAdapter turns that range into month cells under a year header
 * and hands view creation, binding and clicks to the callbacks passed in. monthPositionOf turns a
 * YearMonth back into an adapter position, using the same adapter's section counts. CalendarView2
 * adds date selection, grid geometry and Observable state streams, and CalendarViewBase joins it
 * to the list-view and event-hook bases.
 */
package app.calendar

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import gridadapter.HeaderGridAdapter
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import app.viewmodels.BaseListView
import app.viewmodels.EventHooks
import io.reactivex.rxjava3.core.Observable
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Month
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

interface CalendarView2 : YearMonthPicker {

    fun getSelectedDate(): LocalDate?

    fun selectDate(date: LocalDate)

    fun clearSelection()


    fun showMonth(yearMonth: YearMonth)

    fun setVisibleMonth(yearMonth: YearMonth)

    fun getMonthCount(): Int

    fun getDayOffset(date: LocalDate): Int

    fun getRowOf(date: LocalDate): Int

    fun getColumnOf(date: LocalDate): Int

    fun getDayIndex(date: LocalDate): Int

    fun getWeekIndex(date: LocalDate): Int

    fun getDayWidth(date: LocalDate): Float

    fun getFirstDayOfWeek(): DayOfWeek

    fun setFirstDayOfWeek(dayOfWeek: Int)

    fun isSelectable(date: LocalDate): Boolean

    fun highlightDate(date: LocalDate)

    fun setHighlightedDay(dayIndex: Int?)

    fun getMonthTitle(monthIndex: Int): String

    fun onSwipe(direction: SwipeDirection)

    fun start()

    fun getCalendarState(): Observable<Any>

    fun getMonthStates(): Observable<List<YearMonth>>

    fun getDateRange(): Observable<List<LocalDate>>

    fun getDaySelections(): Observable<List<Int>>

    fun getSelectedDates(): Observable<List<LocalDate>>

    fun getHeaderState(): Observable<String>

    fun getTodayState(): Observable<Int>

    fun getLoadingState(): Observable<Boolean>

    fun getErrorState(): Observable<String>

    fun getEmptyState(): Observable<Boolean>

    fun getDayStates(): Observable<List<Int>>

    fun getPageChanges(): Observable<Int>

    fun getScrollState(): Observable<Int>

    fun getMonthChanges(): Observable<YearMonth>

    fun getYearChanges(): Observable<Int>

    fun getScrollEvents(): Observable<Int>

    fun getClickEvents(): Observable<Int>

    fun getSelectionState(): Observable<LocalDate>

    fun getRefreshState(): Observable<Boolean>

    companion object {}

    /**
     * Abstract, so a concrete calendar screen inherits BaseListView and EventHooks but must still
     * implement the CalendarView2 and YearMonthPicker members that have no body.
     */
    abstract class CalendarViewBase :
        BaseListView(),
        EventHooks,
        CalendarView2
}

/** The mini-month strip's months (a header row per year) between a start and an end month. */
interface YearMonthPicker {
    fun getSelectedMonth(): YearMonth?
    fun getStartMonth(): YearMonth

    fun getEndMonth(): YearMonth

    fun monthPositionOf(
        yearMonth: YearMonth,
        adapter: HeaderGridAdapter,
    ): Int {
        val startYear = getStartMonth().year
        // Zero-based, like the adapter's startMonth, while targetMonth stays one-based, so the
        // target year's term counts its header slot as well as the months before the target.
        val startMonth = getStartMonth().monthValue - 1
        val targetYear = yearMonth.year
        val targetMonth = yearMonth.monthValue
        val yearOffset = targetYear - startYear

        // Each earlier year adds its month count plus one for its header, and the target year adds
        // its one-based month number minus the start offset. Example: start in March (startMonth
        // 2) and target the next February. The first year gives 10 months + 1 = 11, and February
        // adds 2, for 13 in total: header at 11, January at 12, February at 13.
        return if (yearOffset >= 0) {
            (0..yearOffset).sumOf { yearIndex ->
                val sectionItemCount = if (yearIndex == yearOffset) {
                    val targetMonthOffset = if (yearIndex == 0) startMonth else 0
                    targetMonth - targetMonthOffset
                } else {
                    adapter.getSectionItemCount(yearIndex) + 1
                }
                sectionItemCount
            }
        } else {
            // A target in a year before the start year maps to position 0.
            0
        }
    }

    fun createYearMonthAdapter(
        onCreateYearViewHolder: (ViewGroup) -> RecyclerView.ViewHolder,
        onCreateMonthViewHolder: (ViewGroup) -> RecyclerView.ViewHolder,
        onBindYear: (RecyclerView.ViewHolder, String) -> Unit,
        onBindMonth: (RecyclerView.ViewHolder, String, Boolean, () -> Unit) -> Unit,
        onMonthClicked: (YearMonth) -> Unit,
    ): HeaderGridAdapter =
        object : HeaderGridAdapter() {
            // Start and end are read once, when the adapter is built, so a later change of range
            // needs a new adapter. Months are kept zero-based here.
            private val startYear = getStartMonth().year
            private val endYear = getEndMonth().year
            private val startMonth = getStartMonth().monthValue - 1
            private val endMonth = getEndMonth().monthValue - 1

            // One section per calendar year, counting both the start and end years.
            override fun getSectionCount(): Int = endYear - startYear + 1

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int,
            ): RecyclerView.ViewHolder =
                // -2 is the view type of the year header
                if (viewType == -2) {
                    onCreateYearViewHolder(parent)
                } else {
                    onCreateMonthViewHolder(parent)
                }

            override fun onBindHeaderViewHolder(
                viewHolder: RecyclerView.ViewHolder,
                section: Int,
            ) {
                onBindYear(viewHolder, (section + startYear).toString())
            }

            override fun onBindItemViewHolder(
                viewHolder: RecyclerView.ViewHolder,
                section: Int,
                positionInSection: Int,
                position: Int,
            ) {
                val year = startYear + section
                val month =
                    when (year) {
                        // In the first year, cell 0 is the start month, so startMonth + 1 turns it
                        // one-based. This branch is checked before endYear, so a range inside a
                        // single year also takes it.
                        startYear -> Month.of(startMonth + positionInSection + 1)
                        endYear -> Month.of(positionInSection + 1)
                        else -> Month.of(positionInSection + 1)
                    }
                val yearMonth = YearMonth.of(startYear + section, month)
                // Month names use Locale.US rather than the device locale.
                val monthName = month.getDisplayName(TextStyle.SHORT, Locale.US)

                // The cell is flagged selected when it equals getSelectedMonth(), read at bind
                // time, and the click lambda captures this cell's own yearMonth.
                onBindMonth(
                    viewHolder,
                    monthName,
                    yearMonth == getSelectedMonth(),
                ) {
                    onMonthClicked(yearMonth)
                }
            }

            override fun getSectionItemCount(section: Int): Int {
                return when (val year = startYear + section) {
                    // The first year gets 12 - startMonth cells, the last year endMonth + 1, and
                    // the rest 12. When one year holds the whole range, start March (2) and end
                    // October (9) give 10 - 2 = 8 cells. monthPositionOf relies on these counts.
                    startYear -> (if (year == endYear) endMonth + 1 else 12) - startMonth
                    endYear -> endMonth + 1
                    else -> 12
                }
            }
        }

}
