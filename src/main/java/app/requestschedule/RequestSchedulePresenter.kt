/*
 * Drives a screen for picking a day and time slot within the next 30 days, starting at
 * mDefaultDate, and exposes its state to the view as Rx streams. loadData sets the month and date,
 * starts the time-slot request and subscribes to it. Each arrival of days feeds dayList, which
 * hasSlotsOn, isSelectable and refreshTimeSlots all read to decide which dates count and which
 * slots are listed. Navigation methods move currentDate, snap it to a day with slots and push new
 * labels, arrow states and slot lists. selectedDay, selectedTimeSlot and requestingSlot together
 * decide whether submit is enabled.
 */
package app.requestschedule

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import gridadapter.HeaderGridAdapter
import app.api.AccountQuery
import app.api.ScheduledTimeSlotApi
import com.kizitonwose.calendar.core.yearMonth
import app.display.describeTimeSlot
import app.display.preferredLocale
import app.presenter.base.Pausable
import app.presenter.base.StoppableResult
import app.resources2.DrawableIds
import app.resources2.StyleIds
import app.session2.LoginSettingsStorage
import app.session2.SiteSettingsStorage
import com.almedor.resident.data.ResidentScheduledDayDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import com.almedor.resident.view.epoxy.controllers.ScheduleRequestSlotsViewController
import io.reactivex.rxjava3.core.Observable
import events.ErrorEvent
import app.events.Event
import app.batchupload.UploadProgressSource
import com.almedor.resident.data.SiteSettingsV2DTO
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.DateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.Month
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Date
import java.util.Locale

internal class RequestSchedulePresenter(
    private val mRequestSchedulingModel: ScheduledTimeSlotApi,
    private val mSiteSettingsModel: AccountQuery,
    private val mSiteSettingsStorage: SiteSettingsStorage,
    loginSettingsStorage: LoginSettingsStorage,
    private val mDayFormat: DateFormat,
    private val mWeekdayFormat: DateFormat,
    private val mDefaultDate: LocalDate = LocalDate.now()
) : RequestScheduleContract.ScheduleView() {

    /**
     * The first month shown when no picker month has been set; loadData falls back to it.
     */
    private val initialMonth = mDefaultDate.yearMonth
    private var currentMonth = initialMonth
    private var currentDate = mDefaultDate
    private var collapsed = false

    /**
     * BehaviorSubjects replay their latest value, so a view that subscribes later still gets the
     * current labels and flags; actionSubject is a PublishSubject and only reaches current
     * subscribers.
     */
    private val monthNameSubject = BehaviorSubject.create<String>()
    private val dateLabelSubject = BehaviorSubject.create<String>()
    private val yearSubject = BehaviorSubject.create<String>()
    private val actionSubject = PublishSubject.create<Event>()
    private val monthSubject = BehaviorSubject.create<YearMonth>()
    private val visibilitySubject = BehaviorSubject.create<Int>()

    /** Indicator icon that follows the mini month's visibility. */
    private val miniMonthOpenCloseIndicatorSubject: Observable<Int> =
        visibilitySubject.map { if (it == View.VISIBLE) DrawableIds.miniMonthOpen else DrawableIds.miniMonthClosed }

    /** Steps back to the nearest earlier day with slots, falling back to [date]. */
    private fun moveToPreviousAvailable(date: LocalDate) {
        // If the current date already has slots it stays put, and only the back and forward arrows
        // are refreshed.
        if (hasSlotsOn(currentDate)) {
            updateNavigationState()
            return
        }

        val min = mDefaultDate
        var previous = currentDate.minusDays(1L)

        // Scans day by day down to mDefaultDate inclusive. For example, at today+5 with slots only
        // on today+2, it checks +4 and +3, then selects +2.
        while (!previous.isBefore(min)) {
            if (hasSlotsOn(previous)) {
                updateSelectedDate(previous)
                actionSubject.onNext(Event.INSTANCE)
                updateNavigationState()
                return
            }

            previous = previous.minusDays(1L)
        }

        // No earlier day has slots, so the date passed in is restored; selectPreviousDay passes
        // the date it started from.
        updateSelectedDate(date)
        actionSubject.onNext(Event.INSTANCE)
        updateNavigationState()
    }
    private val blockedDates = HashSet<LocalDate>()
    private var dayList: List<ResidentScheduledDayDTO> = ArrayList()
    private var timeSlotList: List<ResidentScheduledTimeSlotDTO> = ArrayList()

    private val slotsSubject = BehaviorSubject.create<ScheduleRequestSlotsViewController.ScheduleRequestDay>()

    private val dayStateSubject = BehaviorSubject.create<Boolean>()

    private val canGoBackSubject = BehaviorSubject.create<Boolean>()
    private val canGoForwardSubject = BehaviorSubject.create<Boolean>()
    private val submitEnabledSubject = BehaviorSubject.create<Boolean>()
    private val showSlotsSubject = BehaviorSubject.create<Boolean>()

    private val swipeEnabledSubject: Observable<Boolean> =
        dayStateSubject.map { !it }

    private val progressSubject = BehaviorSubject.create<Int>()
    /**
     * Handle for the time-slot request started in loadData; subscribeToSchedule does nothing while
     * it is null.
     */
    private var timeSlotRequest: Pausable? = null
    /**
     * Passed to getTimeSlot in loadData, so setRequestId must be called before loadData to take
     * effect.
     */
    private var requestId = 1L
    private var selectedDay: LocalDate? = null
    private var selectedTimeSlot: ResidentScheduledTimeSlotDTO? = null
    private var requestingSlot = false
    private var requestSession: StoppableResult? = null
    private var availableSlots: List<ResidentScheduledDayDTO> = emptyList()
    private var pickerMonth: YearMonth? = null
    private var pendingDate: LocalDate? = null

    /**
     * Falls back to Locale.US when there are no login settings; month names, weekday letters and
     * the first day of the week all follow this locale.
     */
    private val locale: Locale = loginSettingsStorage.getLoginSettings()
        ?.let { it.preferredLocale }
        ?: Locale.US

    private val monthNameStream = asStream(monthNameSubject)
    private val dateLabelStream = asStream(dateLabelSubject)
    private val yearStream = asStream(yearSubject)
    private val actionStream = asStream(actionSubject)
    private val monthStream = asStream(monthSubject)
    private val visibilityStream = asStream(visibilitySubject)
    private val miniMonthIndicatorStream = miniMonthOpenCloseIndicatorSubject
    private val swipeEnabledStream = swipeEnabledSubject
    private val dayStateStream = asStream(dayStateSubject)
    private val progressStream = asStream(progressSubject)
    private val canGoBackStream = asStream(canGoBackSubject)
    private val canGoForwardStream = asStream(canGoForwardSubject)
    private val submitEnabledStream = asStream(submitEnabledSubject)
    private val timeSlotsStream = asStream(slotsSubject)
    private val showSlotsStream = asStream(showSlotsSubject)

    private val minMonth = mDefaultDate.yearMonth
    /**
     * One calendar month after mDefaultDate's month, so the mini-month list covers exactly two
     * months.
     */
    private val maxMonth = mDefaultDate.plusMonths(1L).yearMonth
    /**
     * Declared before weekDays because weekDays calls getFirstDayOfWeek during construction, and
     * Kotlin initialises properties in declaration order.
     */
    private val firstDayOfWeek = WeekFields.of(locale).firstDayOfWeek

    /** Days of the week, starting with the locale's first day. */
    private val weekDays: List<DayOfWeek> =
        (0 until 7).map { getFirstDayOfWeek().plus(it.toLong()) }

    private val pendingActionSubject = BehaviorSubject.create<Any>()

    private fun subscribeToSchedule() {
        val timeSlots = timeSlotRequest ?: return
        disposables.add(
            Observable.combineLatest(timeSlots.pause() as Observable<List<ResidentScheduledDayDTO>>, mSiteSettingsStorage.getRelay()) { dayList, siteSettings ->
                dayList to siteSettings.value
            }.subscribe { (dayList, _) ->
                this@RequestSchedulePresenter.dayList = dayList
                // Each new list of days snaps currentDate to a day with slots before the slot list
                // is rebuilt for it.
                moveToNextAvailable(currentDate)
                refreshTimeSlots()
                // This hides the progress indicator once days arrive.
                progressSubject.onNext(View.GONE)
                // Submit is enabled when both a day and a slot are chosen; otherwise it follows
                // requestingSlot.
                submitEnabledSubject.onNext(
                    if (selectedDay == null || selectedTimeSlot == null) {
                        requestingSlot
                    } else {
                        true
                    }
                )
                showSlotsSubject.onNext(requestingSlot)
                toggleCollapsed()
            }
        )
    }

    private fun updateNavigationState() {
        // Valid dates run from mDefaultDate to mDefaultDate+30 inclusive; each end disables its
        // arrow.
        val isAtMinumumDate = currentDate.isEqual(mDefaultDate)
        val isMaxDate = currentDate.isEqual(mDefaultDate.plusDays(30L))

        canGoBackSubject.onNext(!isAtMinumumDate)
        canGoForwardSubject.onNext(!isMaxDate)
    }

    /** Steps forward to the nearest later day with slots, falling back to [date]. */
    private fun moveToNextAvailable(date: LocalDate) {
        if (hasSlotsOn(currentDate)) {
            updateNavigationState()
            return
        }

        // Same inclusive 30-day upper bound that updateNavigationState and isSelectable use.
        val maximum = mDefaultDate.plusDays(30L)
        var nextDay = currentDate.plusDays(1L)

        while (!nextDay.isAfter(maximum)) {
            if (hasSlotsOn(nextDay)) {
                updateSelectedDate(nextDay)
                actionSubject.onNext(Event.INSTANCE)
                updateNavigationState()
                return
            }

            nextDay = nextDay.plusDays(1L)
        }

        // No later day has slots, so the date passed in is restored; for selectNextDay that is the
        // day it started from.
        updateSelectedDate(date)
        actionSubject.onNext(Event.INSTANCE)
        updateNavigationState()
    }

    private fun refreshTimeSlots() {
        // Each DTO date is turned into a local date in the system time zone before the comparison,
        // so the slots shown depend on the device's zone.
        val daysForDate = dayList.filter { it.date?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate() == currentDate }
        timeSlotList =
            daysForDate
                .flatMap { it.timeSlots ?: emptyList() }
                .toList()
        val slots = timeSlotList.map { slot ->
            ScheduleRequestSlotsViewController.Slot(
                dto = slot,
                isSelected = selectedDay == currentDate &&
                    selectedTimeSlot?.startTime == slot.startTime,
                contentDescription = slot.describeTimeSlot()
            )
        }
        slotsSubject.onNext(ScheduleRequestSlotsViewController.ScheduleRequestDay(slots, currentDate, 1))
    }

    private fun formatMonthName(month: Month): String = month.getDisplayName(TextStyle.FULL, locale)

    private fun formatNarrowDayOfWeek(day: DayOfWeek): String = day.getDisplayName(TextStyle.NARROW, locale)

    private fun formatDateLabel(date: LocalDate): String {
        val javaDate = date.toDate(ZoneId.systemDefault())
        // Joins the weekday format and the day format with " - ", both applied to the start of the
        // day in the system zone.
        return "${mWeekdayFormat.format(javaDate)} - ${mDayFormat.format(javaDate)}"
    }

    fun LocalDate.toDate(zone: ZoneId): Date = Date.from(atStartOfDay(zone).toInstant())


    private fun hasSlotsOn(date: LocalDate): Boolean {
        // A day counts only when its local date matches and its timeSlots list is neither null nor
        // empty; an empty dayList is always false.
        return dayList.isNotEmpty() && dayList.any { day ->
            val inBounds = day.date?.toInstant()?.atZone(ZoneId.systemDefault())?.toLocalDate() == date
            inBounds && !day.timeSlots.isNullOrEmpty()
        }
    }

    private fun setCollapsed(value: Boolean) {
        collapsed = value
        // Maps the flag to a view visibility: true gives VISIBLE and false gives GONE.
        visibilitySubject.onNext(if (collapsed) View.VISIBLE else View.GONE)
    }

    private fun updateMonth(month: YearMonth) {
        currentMonth = month
        // Emits an action before the month streams, so the action's subscribers run before the new
        // month, name and year arrive.
        actionSubject.onNext(Event.INSTANCE)
        monthSubject.onNext(currentMonth)
        monthNameSubject.onNext(formatMonthName(currentMonth.month))
        yearSubject.onNext(currentMonth.year.toString())

    }


    private fun updateSelectedDate(date: LocalDate) {
        currentDate = date
        monthNameSubject.onNext(formatMonthName(currentDate.month))
        yearSubject.onNext(currentDate.year.toString())
        // Every date change also pushes the labels and refreshes the arrows, so callers need not
        // do either.
        dateLabelSubject.onNext(formatDateLabel(currentDate))
        updateNavigationState()
    }

    override fun isDateDisabled(date: LocalDate): Boolean =
        date == mDefaultDate || date == currentDate || !isSelectable(date)

    /**
     * The order of the branches sets precedence: today's style wins over selected, and selected
     * wins over available. 0 stands for no background.
     */
    override fun getDayStyle(date: LocalDate): Int = when {
        date == mDefaultDate -> DrawableIds.todayBackground
        date == currentDate -> DrawableIds.selectedDayBackground
        isSelectable(date) && hasSlotsOn(date) -> DrawableIds.availableDayBackground
        else -> 0
    }

    override fun getDayTextColor(date: LocalDate): Int = when (date) {
        mDefaultDate -> StyleIds.todayText
        currentDate -> StyleIds.selectedDayText
        else -> StyleIds.defaultDayText
    }

    /**
     * Set before loadData: the picker month and pending date decide where loadData starts.
     */
    override fun setPickerMonth(month: YearMonth?) { pickerMonth = month }
    override fun setPendingDate(date: LocalDate?) { pendingDate = date }
    /**
     * When this list is not empty, loadData fills dayList from it at once instead of waiting for
     * the request.
     */
    override fun setAvailableSlots(slots: List<ResidentScheduledDayDTO>) { availableSlots = slots }

    fun getPickerMonth(): YearMonth? = pickerMonth
    fun getPendingDate(): LocalDate? = pendingDate
    fun getAvailableSlots(): List<ResidentScheduledDayDTO> = availableSlots
    fun getRequestId(): Long = requestId
    fun getSelectedDay(): LocalDate? = selectedDay
    fun getWeekDays(): List<DayOfWeek> = weekDays

    override fun loadData() {
        // The month is set before the date, so the date's month name and year are the last labels
        // emitted.
        val startMonth = pickerMonth ?: initialMonth
        updateMonth(startMonth)
        updateSelectedDate(pendingDate ?: mDefaultDate)
        // Runs only on the first load, so later calls do not subscribe to the progress stream
        // again. Each emitted handle becomes an ErrorEvent tied to pendingActionSubject.
        if (requestSession == null) {
            requestSession = mSiteSettingsModel.getAccount()
            requestSession?.stop()
            disposables.add((mSiteSettingsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribe { ErrorEvent(it.request, pendingActionSubject).send() })
        }
        // The progress indicator stays visible until days arrive, either from cached slots below
        // or from subscribeToSchedule.
        progressSubject.onNext(View.VISIBLE)
        timeSlotRequest = mRequestSchedulingModel.getTimeSlot(requestId)
        subscribeToSchedule()
        if (availableSlots.isNotEmpty()) {
            // Cached days take the same path as days from the subscription: snap to a day with
            // slots, list slots, hide progress, set submit and toggle the mini month.
            dayList = availableSlots
            moveToNextAvailable(currentDate)
            refreshTimeSlots()
            progressSubject.onNext(View.GONE)
            submitEnabledSubject.onNext(
                if (selectedDay == null || selectedTimeSlot == null) {
                    requestingSlot
                } else {
                    true
                }
            )
            showSlotsSubject.onNext(requestingSlot)
            toggleCollapsed()
        } else {
            timeSlotRequest?.stop()
        }
    }

    /** A day is selectable within the next 30 days, in the shown month, when it has slots. */
    override fun isSelectable(date: LocalDate): Boolean {
        // All three checks must hold. For example, today+31 fails the range check, and a day in
        // next month fails while this month is shown.
        return date in mDefaultDate..mDefaultDate.plusDays(30L) &&
            date.yearMonth == currentMonth &&
            hasSlotsOn(date)
    }

    override fun isRequestingSlot() = requestingSlot

    override fun setRequestingSlot(value: Boolean) {
        requestingSlot = value
    }

    override fun setRequestId(id: Long) {
        requestId = id
    }

    override fun getSelectedTimeSlot() = selectedTimeSlot

    override fun setSelectedTimeSlot(slot: ResidentScheduledTimeSlotDTO?) {
        selectedTimeSlot = slot
    }

    override fun setMonth(month: YearMonth) {
        updateMonth(month)
        val maxSelectableDate = mDefaultDate.plusDays(30L)
        // Keeps the chosen day's day-of-month when it lies in the new month; otherwise it uses the
        // 1st. The clamp then pulls the result into today..today+30, so the 1st of this month
        // becomes today.
        val dayInMonth = selectedDay
            ?.takeIf { it.yearMonth == month }
            ?.let { month.atDay(it.dayOfMonth) }
            ?: month.atDay(1)
        updateSelectedDate(
            dayInMonth.coerceIn(mDefaultDate, maxSelectableDate)
        )
        refreshTimeSlots()
    }

    override fun selectDay(date: LocalDate) {
        updateSelectedDate(date)
        refreshTimeSlots()
        // The action is emitted after the date and the slot list are updated.
        actionSubject.onNext(Event.INSTANCE)
    }

    override fun setSelectedDay(date: LocalDate?) {
        selectedDay = date
    }

    override fun getMonthStream(): Observable<YearMonth> = monthStream
    override fun getMonthNameStream(): Observable<String> = monthNameStream
    override fun getDateLabelStream(): Observable<String> = dateLabelStream
    override fun getYearStream(): Observable<String> = yearStream
    override fun getMiniMonthIndicatorStream(): Observable<Int> = miniMonthIndicatorStream
    override fun getActionStream(): Observable<Event> = actionStream
    override fun getProgressStream(): Observable<Int> = progressStream
    override fun getTimeSlotsStream(): Observable<ScheduleRequestSlotsViewController.ScheduleRequestDay> =
        timeSlotsStream

    override fun getDayStateStream(): Observable<Boolean> = dayStateStream
    override fun getSubmitEnabledStream(): Observable<Boolean> = submitEnabledStream
    override fun getVisibilityStream(): Observable<Int> = visibilityStream
    override fun getCanGoBackStream(): Observable<Boolean> = canGoBackStream
    override fun getCanGoForwardStream(): Observable<Boolean> = canGoForwardStream
    override fun getShowSlotsStream(): Observable<Boolean> = showSlotsStream

    override fun toggleCollapsed() {
        setCollapsed(!collapsed)
    }

    private fun miniMonths(): List<YearMonth> =
        generateSequence(minMonth) { it.plusMonths(1L) }.takeWhile { !it.isAfter(maxMonth) }.toList()

    override fun createMiniMonthsAdapter(
        onCreateMonthViewHolder: (ViewGroup) -> RecyclerView.ViewHolder,
        onBindMonth: (RecyclerView.ViewHolder, String, Boolean, () -> Unit) -> Unit,
        onMonthClicked: (YearMonth) -> Unit,
    ): HeaderGridAdapter = object : HeaderGridAdapter() {
        private fun monthsOf(section: Int) = miniMonths().filter { it.year == minMonth.year + section }

        // One section per calendar year from minMonth to maxMonth: two when the two months
        // straddle a new year, otherwise one.
        override fun getSectionCount(): Int = maxMonth.year - minMonth.year + 1

        override fun getSectionItemCount(section: Int): Int = monthsOf(section).size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            onCreateMonthViewHolder(parent)

        // The year header is a chip of its own that selects nothing.
        override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder, section: Int) {
            // The header reuses the month binder with the year as its text, never shows as
            // selected, and does nothing when clicked.
            onBindMonth(holder, (minMonth.year + section).toString(), false) {}
        }

        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, section: Int, positionInSection: Int, relativePosition: Int) {
            val month = monthsOf(section)[positionInSection]
            // The chip for currentMonth is marked as selected; a click hands the month back to the
            // caller.
            onBindMonth(holder, month.month.getDisplayName(TextStyle.SHORT, locale), month == currentMonth) {
                onMonthClicked(month)
            }
        }
    }

    /** The month's chip position: the months before it plus one year header per year up to its own. */
    override fun scrollPositionFor(month: YearMonth, adapter: HeaderGridAdapter): Int =
        miniMonths().count { it.isBefore(month) } + (month.year - minMonth.year + 1).coerceAtLeast(1)

    override fun selectNextDay() {
        val previousDate = currentDate
        // Clamping keeps the step at today+30; the move to a day with slots comes after it.
        val nextDate = currentDate.plusDays(1).coerceIn(mDefaultDate, mDefaultDate.plusDays(30L))
        updateSelectedDate(nextDate)
        actionSubject.onNext(Event.INSTANCE)
        // If the day stepped to has no slots, this scans forward. Passing previousDate means that
        // when no later day has slots the selection returns to where it started.
        moveToNextAvailable(previousDate)
        // The label is pushed again after a possible jump, so it matches the final currentDate.
        dateLabelSubject.onNext(formatDateLabel(currentDate))
        refreshTimeSlots()
    }

    override fun selectPreviousDay() {
        val previousDate = currentDate
        val previousDay = currentDate.minusDays(1).coerceIn(mDefaultDate, mDefaultDate.plusDays(30L))
        updateSelectedDate(previousDay)
        actionSubject.onNext(Event.INSTANCE)
        // Mirror of selectNextDay: scans back to today and falls back to the starting date.
        moveToPreviousAvailable(previousDate)
        dateLabelSubject.onNext(formatDateLabel(currentDate))
        refreshTimeSlots()
    }

    /**
     * Choosing a slot stores both the day and the slot, ends requesting mode, hides the slot list
     * and enables submit.
     */
    override fun selectTimeSlot(slot: ScheduleRequestSlotsViewController.Slot) {
        setSelectedDay(currentDate)
        setSelectedTimeSlot(slot.dto)
        setRequestingSlot(false)
        val slots = timeSlotList.map { s ->
            ScheduleRequestSlotsViewController.Slot(
                dto = s,
                isSelected = slot.dto.startTime == s.startTime,
                contentDescription = s.describeTimeSlot()
            )
        }
        slotsSubject.onNext(ScheduleRequestSlotsViewController.ScheduleRequestDay(slots, currentDate, 0))
        showSlotsSubject.onNext(false)
        submitEnabledSubject.onNext(true)
    }

    override fun clearSelection() {
        setSelectedDay(null)
        setSelectedTimeSlot(null)
        val slots = timeSlotList.map { s ->
            ScheduleRequestSlotsViewController.Slot(dto = s, isSelected = false, contentDescription = s.describeTimeSlot())
        }
        slotsSubject.onNext(ScheduleRequestSlotsViewController.ScheduleRequestDay(slots, currentDate, 0))
        // Entering requesting mode makes submit enabled and the slot list visible, since both
        // streams follow requestingSlot here.
        setRequestingSlot(true)
        submitEnabledSubject.onNext(requestingSlot)
        showSlotsSubject.onNext(requestingSlot)
    }

    /**
     * Emits the inverse of the day-state stream, so swiping is off while the day state is true.
     */
    override fun getSwipeEnabledStream(): Observable<Boolean> = swipeEnabledStream
    override fun getCurrentMonth() = currentMonth
    override fun getMaxMonth() = maxMonth
    override fun getMinMonth() = minMonth
    override fun getCurrentDate() = currentDate
    /**
     * Days that fail isSelectable are drawn at half opacity.
     */
    override fun getDayAlpha(date: LocalDate) = if (isSelectable(date)) 1.0f else 0.5f

    /**
     * dayIndex counts from the locale's first day of the week and must be between 0 and 6.
     */
    override fun getDayOfWeekLabel(dayIndex: Int): String = formatNarrowDayOfWeek(weekDays[dayIndex])

    override fun getFirstDayOfWeek(): DayOfWeek = firstDayOfWeek

    override fun getBlockedDayVisibility(date: LocalDate): Int =
        if (date in blockedDates) {
            View.VISIBLE
        } else {
            View.GONE
        }
}
