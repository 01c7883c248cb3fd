/*
 * Drives a community calendar screen with a month grid, a day timeline and an agenda list, and
 * hands all of its state to the view as Rx streams fed by private subjects. The public callbacks
 * change the month, date or tab and then request events through the MessageQuery model: a
 * whole-month range feeds the agenda and the event dots, and a single-day range feeds the
 * timeline. Month results are split into per-day pieces and grouped by start date, while day
 * results are clipped to the selected day. The grid asks the getDay* methods about each cell, and
 * those read currentMonth, selectedDate and datesWithEvents, so these fields are updated before
 * calendarRefreshEvents fires. start republishes the tab that initialize restores, so initialize
 * runs first.
 */
package app.calendar

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import android.view.View
import app.api.AccountQuery as ISiteSettingsV2Model
import app.api.MessageQuery
import com.kizitonwose.calendar.core.nextMonth
import com.kizitonwose.calendar.core.yearMonth
import app.display.ExpandedCalendarEvent
import app.display.siteTimeZone
import app.display.endsBefore
import app.display.formatEventLabel
import app.display.preferredLocale
import app.display.isMultiDay
import app.display.isMultiMonth
import app.display.isToday
import app.display.splitIntoDays
import app.display.toLegacyDate
import app.display.toLocalDate
import app.events.ErrorEvent
import app.events.Event
import app.batchupload.UploadProgressSource
import app.presenter.base.StoppableResult
import app.resources2.AttrIds
import app.resources2.DrawableIds
import app.resources2.StyleIds
import app.session2.LoginSettingsStorage
import app.session2.SiteSettingsStorage
import app.epoxy.visibilityMap
import com.almedor.resident.data.CalendarEventDTO
import com.almedor.resident.data.CommunityCalendarDTO
import com.almedor.resident.view.calendar.CalendarDayView
import com.almedor.resident.view.epoxy.controllers.CommunityCalendarAgendaViewController
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import util.DateFormats
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Month
import java.time.Year
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class CommunityCalendarPresenter(
    private val mCalendarEventsModel: MessageQuery,
    private val mSiteSettingsModel: ISiteSettingsV2Model,
    loginSettingsStorage: LoginSettingsStorage,
    private val mSiteSettingsStorage: SiteSettingsStorage,
    private val mTimeFormat: DateFormat,
    private val mDayFormat: DateFormat,
    private val mLoadString: (Int) -> String,
    private val mDefaultDate: LocalDate = LocalDate.now(),
    private val mDefaultDateTime: () -> Date = { Date() },
    private val mTimeZone: TimeZone = TimeZone.getDefault()
) : CommunityCalendarContract.CalendarPresenterBase() {

    // Comes from the login settings, with Locale.US when there are no settings or no preferred
    // locale; it drives month names, weekday labels and the first day of the week.
    private val locale: Locale = loginSettingsStorage.getLoginSettings()?.preferredLocale ?: Locale.US

    // Fixed at construction; decides whether today's agenda row is added and is the fallback month
    // in initialize.
    private val defaultMonth: YearMonth = mDefaultDate.yearMonth

    // Tab 1 is the agenda, since the empty-state check tests tab == 1; tab 0 is the day view,
    // since selectTab(0) rebuilds the day events.
    override var selectedTab: Int = 1
        private set

    // Bounds every month request through monthStart and monthEnd.
    override var currentMonth: YearMonth = defaultMonth
        private set

    // Read only by toggleMiniMonth; the visibility stream emits nothing until the first toggle.
    private var isMiniMonthOpen = false

    override var selectedDate: LocalDate = mDefaultDate
        private set

    // Together with savedDate and savedTab, set from outside to restore state and read only in
    // initialize; null means use the default.
    override var savedMonth: YearMonth? = null

    override var savedDate: LocalDate? = null

    override var savedTab: Int? = null

    // Kept so refreshMonthEvents can stop the latest month request.
    private var monthEventsCall: StoppableResult? = null

    // Disposed before each new month load, so a slower response for an earlier month cannot
    // overwrite the newer month's events.
    private var monthEventsDisposable: Disposable? = null

    private var dayEventsCall: StoppableResult? = null

    // Non-null after the first initialize, so the account request is made once per presenter.
    private var siteSettingsCall: StoppableResult? = null

    // Per-day pieces of the month's events, each pairing the split piece with its original event.
    private var monthEvents: List<ExpandedCalendarEvent> = emptyList()

    // Start dates that have at least one piece, read per cell by getEventIndicatorVisibility;
    // replaced as a whole on each month result.
    private var datesWithEvents: HashSet<LocalDate> = HashSet()

    // Unsplit events for the selected day, as returned by the day request.
    private var dayEvents: List<CalendarEventDTO> = emptyList()

    // Builds a java.time formatter from the legacy ISO date-time pattern, so request strings
    // follow that same pattern.
    private val requestDateFormatter: DateTimeFormatter =
        DateTimeFormatter.ofPattern((DateFormats.isoDateTime() as SimpleDateFormat).toPattern())

    // BehaviorSubjects replay their latest value, so a view that subscribes later still receives
    // the current state; the refresh PublishSubject replays nothing.
    private val mMonthNameSubject: BehaviorSubject<String> = BehaviorSubject.create()
    private val mYearSubject: BehaviorSubject<String> = BehaviorSubject.create()
    private val mCalendarRefreshSubject: PublishSubject<Event> = PublishSubject.create()
    private val mCurrentMonthSubject: BehaviorSubject<YearMonth> = BehaviorSubject.create()
    private val mMiniMonthVisibilitySubject: BehaviorSubject<Int> = BehaviorSubject.create()
    // Derived from the mini-month visibility: chevron up while open, chevron down while closed.
    private val mMiniMonthOpenCloseIndicatorSubject: Observable<Int> = mMiniMonthVisibilitySubject.map { visibility ->
        if (visibility == View.VISIBLE) DrawableIds.chevronUp else DrawableIds.chevronDown
    }
    private val mSelectedTabSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    private val mTabSubject: BehaviorSubject<Int> = BehaviorSubject.create()
    private val mAgendaItemsSubject: BehaviorSubject<List<CommunityCalendarAgendaViewController.EventDay>> = BehaviorSubject.create()

    // The empty state is shown only on the agenda tab when there is nothing to list
    private val mAgendaViewEmptyStateVisibilitySubject: Observable<Int> =
        Observable.combineLatest(mTabSubject, mAgendaItemsSubject) { tab, items -> tab == 1 && items.isEmpty() }
            .map { isEmpty -> visibilityMap.getValue(isEmpty) }
    private val mDayEventsSubject: BehaviorSubject<List<CalendarDayView.CalendarEvent>> = BehaviorSubject.create()
    private val mDayOfWeekSubject: BehaviorSubject<String> = BehaviorSubject.create()
    private val mDayOfMonthSubject: BehaviorSubject<String> = BehaviorSubject.create()
    private val mSelectedDateSubject: BehaviorSubject<LocalDate> = BehaviorSubject.create()
    private val mDayEmptyStateVisibilitySubject: BehaviorSubject<Int> = BehaviorSubject.create()
    private val mAllDayEventsVisibilitySubject: BehaviorSubject<Int> = BehaviorSubject.create()
    private val mAllDayEventsSubject: BehaviorSubject<List<CalendarDayView.CalendarEvent>> = BehaviorSubject.create()
    private val mRefreshingSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    // Swipe-to-refresh is disabled while a refresh is running.
    private val mSwipeEnabledSubject: Observable<Boolean> = mRefreshingSubject.map { refreshing -> !refreshing }
    private val mLoadingVisibilitySubject: BehaviorSubject<Int> = BehaviorSubject.create()

    override val monthName: Observable<String> = observe(mMonthNameSubject)
    override val year: Observable<String> = observe(mYearSubject)
    override val calendarRefreshEvents: Observable<Event> = observe(mCalendarRefreshSubject)
    override val currentMonthChanges: Observable<YearMonth> = observe(mCurrentMonthSubject)
    override val miniMonthVisibility: Observable<Int> = observe(mMiniMonthVisibilitySubject)
    // These three derived streams are exposed directly rather than passed through observe.
    override val miniMonthOpenCloseIndicator: Observable<Int> = mMiniMonthOpenCloseIndicatorSubject
    override val selectedTabChanges: Observable<Int> = observe(mSelectedTabSubject)
    override val agendaItems: Observable<List<CommunityCalendarAgendaViewController.EventDay>> = observe(mAgendaItemsSubject)
    override val agendaEmptyStateVisibility: Observable<Int> = mAgendaViewEmptyStateVisibilitySubject
    override val dayEventItems: Observable<List<CalendarDayView.CalendarEvent>> = observe(mDayEventsSubject)
    override val dayOfWeek: Observable<String> = observe(mDayOfWeekSubject)
    override val dayOfMonth: Observable<String> = observe(mDayOfMonthSubject)
    override val selectedDateChanges: Observable<LocalDate> = observe(mSelectedDateSubject)
    override val dayEmptyStateVisibility: Observable<Int> = observe(mDayEmptyStateVisibilitySubject)
    override val allDayEventsVisibility: Observable<Int> = observe(mAllDayEventsVisibilitySubject)
    override val allDayEventItems: Observable<List<CalendarDayView.CalendarEvent>> = observe(mAllDayEventsSubject)
    override val swipeEnabled: Observable<Boolean> = mSwipeEnabledSubject
    override val refreshing: Observable<Boolean> = observe(mRefreshingSubject)
    override val loadingVisibility: Observable<Int> = observe(mLoadingVisibilitySubject)

    // Navigation is limited to two full years before and after the default month
    override val minMonth: YearMonth = yearOf(defaultMonth.minusMonths(24)).atMonth(1)

    // A default month in year Y gives January of Y-2 for minMonth and December of Y+2 for
    // maxMonth.
    override val maxMonth: YearMonth = yearOf(defaultMonth.plusMonths(24)).atMonth(12)

    // Taken from the locale's week rules, for example Sunday for Locale.US.
    override val firstDayOfWeek: DayOfWeek = WeekFields.of(locale).firstDayOfWeek

    // Index 0 is the locale's first day, followed by the remaining days in week order. For a
    // Sunday-first locale this gives Sunday, Monday … Saturday.
    val weekDays: List<DayOfWeek> = (0 until 7).map { firstDayOfWeek.plus(it.toLong()) }

    // Receives the ErrorEvents built from account-request progress in initialize.
    private val mErrorSubject: BehaviorSubject<Any> = BehaviorSubject.create()

    // Exclusive upper bound: for a February currentMonth it returns March 1, so the request covers
    // February 1 00:00 up to March 1 00:00.
    private fun monthEnd(): LocalDate {
        return currentMonth.nextMonth.atDay(1)
    }

    private fun monthStart(): LocalDate {
        return currentMonth.atDay(1)
    }

    // Groups the pieces by start date in mTimeZone and drops pieces with no start. Within a day,
    // pieces are ordered by start time, then by name.
    private fun updateAgendaItems() {
        val eventsByDate = monthEvents
            .groupBy { it.expandedEvent.startTime?.toLocalDate(mTimeZone) }
            .filterKeys { it != null }
            .map { (date, events) ->
                date!! to events.sortedWith(
                    compareBy<ExpandedCalendarEvent> { it.expandedEvent.startTime }.thenBy { it.expandedEvent.name }
                )
            }
            .toMap()
            .toMutableMap()
        // Today always gets a row when the current month is shown
        if (currentMonth == defaultMonth && !eventsByDate.containsKey(mDefaultDate)) {
            eventsByDate[mDefaultDate] = emptyList()
        }
        // Days are listed in ascending order, and each row is flagged as today or past relative to
        // mDefaultDate. Each event's ended flag compares against mDefaultDateTime() at build time.
        // Its description uses the original event's times, so a multi-day piece shows the full
        // span.
        val agendaDays = eventsByDate.toList()
            .sortedBy { it.first }
            .map { (date, events) ->
                CommunityCalendarAgendaViewController.EventDay(
                    date,
                    formatShortDayOfWeek(date.dayOfWeek),
                    mDayFormat.format(date.atStartOfDay().toLegacyDate(mTimeZone)),
                    date == mDefaultDate,
                    date < mDefaultDate,
                    events.map { item ->
                        CommunityCalendarAgendaViewController.Event(
                            item.originalEvent,
                            item.expandedEvent.name ?: "",
                            item.formatEventLabel(mTimeFormat, mLoadString),
                            item.expandedEvent.endsBefore(mDefaultDateTime()),
                            item.originalEvent.canceledDateTime != null,
                            formatEventDescription(item.originalEvent, mTimeZone)
                        )
                    }
                )
            }
        // Also feeds the agenda empty-state combineLatest.
        mAgendaItemsSubject.onNext(agendaDays)
    }

    // Covers three cases: no events shows the empty state and hides the all-day row; any all-day
    // event shows that row with allDayItems(); timed-only days hide both. The timeline list below
    // still includes all-day events, carrying their flag.
    private fun updateDayEvents() {
        if (dayEvents.isEmpty()) {
            mDayEmptyStateVisibilitySubject.onNext(View.VISIBLE)
            mAllDayEventsVisibilitySubject.onNext(View.GONE)
        } else if (filterAllDayEvents().isNotEmpty()) {
            mAllDayEventsVisibilitySubject.onNext(View.VISIBLE)
            mDayEmptyStateVisibilitySubject.onNext(View.GONE)
            mAllDayEventsSubject.onNext(allDayItems())
        } else {
            mDayEmptyStateVisibilitySubject.onNext(View.GONE)
            mAllDayEventsVisibilitySubject.onNext(View.GONE)
        }
        // An event from the 3rd 10:00 to the 5th 15:00 shows as 10:00–23:59 when the 3rd is
        // selected, 00:00–23:59 on the 4th, and 00:00–15:00 on the 5th.
        val items = dayEvents.map { event ->
            var start = event.startTime
            var end = event.endTime
            // Events spanning several days are clipped to the selected day
            if (event.isMultiDay() || event.isMultiMonth()) {
                // Skipped when the event has no start time; its times then stay unchanged unless
                // the end-day check applies.
                event.startTime?.toLocalDate(mTimeZone)?.let { startDay ->
                    if (startDay == selectedDate) {
                        // The start-day check runs first: an event that starts on the selected day
                        // keeps its start and ends at 23:59, and one that started earlier fills
                        // 00:00 to 23:59. The end-day check runs after it and sets the start to
                        // midnight and restores the real end when the event ends on the selected day.
                        end = selectedDate.atTime(23, 59).toLegacyDate(mTimeZone)
                    } else {
                        start = selectedDate.atTime(0, 0).toLegacyDate(mTimeZone)
                        end = selectedDate.atTime(23, 59).toLegacyDate(mTimeZone)
                    }
                }
                // Skipped when there is no end time or it falls on another day.
                event.endTime?.toLocalDate(mTimeZone)?.let { endDay ->
                    if (endDay == selectedDate) {
                        start = selectedDate.atStartOfDay().toLegacyDate(mTimeZone)
                        end = event.endTime
                    }
                }
            }
            // isToday comes from the event itself, not from selectedDate.
            CalendarDayView.CalendarEvent(
                eventId = event.id,
                startTime = start,
                endTime = end,
                isAllDay = event.isAllDay,
                name = event.name,
                isToday = event.isToday(),
                contentDescription = formatEventDescription(event, mTimeZone),
                calendarType = event.calendarType
            )
        }
        mDayEventsSubject.onNext(items)
    }

    // Keeps only non-null start dates, then fires a grid refresh so the cell indicators are
    // redrawn from the new set.
    private fun updateDatesWithEvents() {
        datesWithEvents = monthEvents
            .groupBy { it.expandedEvent.startTime?.toLocalDate(mTimeZone) }
            .filterValues { it.isNotEmpty() }
            .filterKeys { it != null }
            .map { it.key!! }
            .toHashSet()
        mCalendarRefreshSubject.onNext(Event.INSTANCE)
    }

    private fun formatMonth(month: Month) = month.getDisplayName(TextStyle.FULL, locale)

    private fun formatRequestDate(time: LocalDateTime) = requestDateFormatter.format(time)

    // The narrow style gives single letters such as "M" in English and is used for the grid's
    // weekday header; the short style is used for agenda rows and the day header.
    private fun formatNarrowDayOfWeek(week: DayOfWeek) = week.getDisplayName(TextStyle.NARROW, locale)

    private fun formatShortDayOfWeek(week: DayOfWeek) = week.getDisplayName(TextStyle.SHORT, locale)

    // Splits each event using the device zone and the site's zone, falling back to mTimeZone
    // without site settings, within the current month's bounds. A null event list yields no
    // pieces.
    private fun setMonthEvents(calendar: CommunityCalendarDTO) {
        monthEvents = calendar.calendarEvents?.map { event ->
            event.splitIntoDays(
                mTimeZone,
                mSiteSettingsStorage.getSiteSettings()?.siteTimeZone() ?: mTimeZone,
                monthStart(),
                monthEnd()
            )
        }?.flatten() ?: emptyList()
    }

    // A null event list becomes an empty list.
    private fun setDayEvents(calendar: CommunityCalendarDTO) {
        dayEvents = calendar.calendarEvents ?: ArrayList()
    }

    // Requests the selected day from midnight to the next midnight. Each result replaces dayEvents
    // and rebuilds the day view.
    private fun loadDayEvents() {
        mLoadingVisibilitySubject.onNext(View.VISIBLE)
        val start = formatRequestDate(selectedDate.atStartOfDay())
        val end = formatRequestDate(selectedDate.plusDays(1).atStartOfDay())
        val call = mCalendarEventsModel.getMessagesBy(start!!, end!!)
        disposables.add(
            (call.result() as Observable<CommunityCalendarDTO>).subscribe { calendar ->
                setDayEvents(calendar!!)
                updateDayEvents()
            }
        )
        dayEventsCall = call
    }

    // Combines the month result with the site settings relay, so the month is split again whenever
    // the settings emit. The paired settings value is discarded because setMonthEvents reads the
    // storage directly. setMonthEvents must run before the two update calls, which read
    // monthEvents.
    private fun loadMonthEvents() {
        mLoadingVisibilitySubject.onNext(View.VISIBLE)
        val start = formatRequestDate(monthStart().atStartOfDay())
        val end = formatRequestDate(monthEnd().atStartOfDay())
        val call = mCalendarEventsModel.sendMessage(start!!, end!!)
        // Drops the previous month subscription before the new one is made.
        monthEventsDisposable?.dispose()
        val subscription =
            Observable.combineLatest(call.result() as Observable<CommunityCalendarDTO>, mSiteSettingsStorage.getRelay()) { calendar, siteSettings ->
                Pair(calendar, siteSettings.value)
            }.subscribe { (calendar, _) ->
                mRefreshingSubject.onNext(false)
                mLoadingVisibilitySubject.onNext(View.GONE)
                setMonthEvents(calendar)
                updateAgendaItems()
                updateDatesWithEvents()
            }
        monthEventsDisposable = subscription
        disposables.add(subscription)
        monthEventsCall = call
    }

    // Stops the latest month call and marks refreshing. Each emission of getProgressFor(false)
    // then clears the refreshing and loading flags. Every call adds another subscription to
    // disposables.
    private fun refreshMonthEvents() {
        monthEventsCall?.stop()
        mRefreshingSubject.onNext(true)
        disposables.add(
            mCalendarEventsModel.getProgressFor(false).subscribe {
                mRefreshingSubject.onNext(false)
                mLoadingVisibilitySubject.onNext(View.GONE)
            }
        )
    }

    // Works like refreshMonthEvents, but does not turn refreshing on.
    private fun refreshDayEvents() {
        dayEventsCall?.stop()
        disposables.add(
            mCalendarEventsModel.getProgressFor(false).subscribe {
                mRefreshingSubject.onNext(false)
                mLoadingVisibilitySubject.onNext(View.GONE)
            }
        )
    }

    // Publishes to mSelectedTabSubject only; the empty-state stream follows mTabSubject, which
    // selectTab and start feed.
    private fun setSelectedTab(tab: Int) {
        selectedTab = tab
        mSelectedTabSubject.onNext(tab)
    }

    // Updates the header texts only; the selected-date stream is emitted by onDateSelected. The
    // month name follows the date, which can differ from currentMonth.
    private fun setSelectedDate(date: LocalDate) {
        selectedDate = date
        mMonthNameSubject.onNext(formatMonth(date.month))
        mYearSubject.onNext(date.year.toString())
        mDayOfWeekSubject.onNext(formatShortDayOfWeek(date.dayOfWeek))
        mDayOfMonthSubject.onNext(date.dayOfMonth.toString())
    }

    private fun setMiniMonthOpen(open: Boolean) {
        isMiniMonthOpen = open
        mMiniMonthVisibilitySubject.onNext(if (open) View.VISIBLE else View.GONE)
    }

    // The field is set before the refresh event, so the getDay* callbacks already see the new
    // month when the grid redraws.
    private fun setCurrentMonth(month: YearMonth) {
        currentMonth = month
        mCalendarRefreshSubject.onNext(Event.INSTANCE)
        mCurrentMonthSubject.onNext(month)
        mMonthNameSubject.onNext(formatMonth(month.month))
        mYearSubject.onNext(month.year.toString())
    }

    private fun yearOf(month: YearMonth): Year {
        return Year.of(month.year)
    }

    private fun filterAllDayEvents(): List<CalendarEventDTO> {
        return dayEvents.filter { it.isAllDay }
    }

    // Four all-day events become the first event plus a summary named "3 more events" holding the
    // other three as children. The summary's isToday is true only if all three are today. Two or
    // fewer events are returned as they are.
    private fun allDayItems(): List<CalendarDayView.CalendarEvent> {
        val items = filterAllDayEvents().map { event ->
            CalendarDayView.CalendarEvent(
                eventId = event.id,
                startTime = event.startTime,
                endTime = event.endTime,
                isAllDay = event.isAllDay,
                name = event.name,
                isToday = event.isToday(),
                contentDescription = formatEventDescription(event, mTimeZone),
                calendarType = event.calendarType
            )
        }
        // More than two all-day events collapse into the first one plus a summary item
        if (items.size > 2) {
            val first = items[0]
            val remaining = items - first
            val moreText = "${remaining.size} more events"
            val allToday = remaining.all { it.isToday }
            return listOf(
                first,
                CalendarDayView.CalendarEvent(
                    childEvents = remaining,
                    isAllDay = true,
                    name = moreText,
                    isToday = allToday,
                    contentDescription = "${remaining.size} more events"
                )
            )
        }
        return items
    }

    // Gives "HH:mm-HH:mm: name" in the given zone, for example 9:05 to 14:30 named Yoga gives
    // "09:05-14:30: Yoga". It returns an empty string if either time is missing, and a null name
    // leaves the name part empty.
    private fun formatEventDescription(event: CalendarEventDTO, zone: TimeZone): String {
        val startDate = event.startTime
        if (startDate != null) {
            val start = Calendar.getInstance(zone)
            start.time = startDate
            val endDate = event.endTime
            if (endDate != null) {
                val end = Calendar.getInstance(zone)
                end.time = endDate
                val startHour = start.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')
                val endHour = end.get(Calendar.HOUR_OF_DAY).toString().padStart(2, '0')
                val startMinute = start.get(Calendar.MINUTE).toString().padStart(2, '0')
                val endMinute = end.get(Calendar.MINUTE).toString().padStart(2, '0')
                return "$startHour:$startMinute-$endHour:$endMinute: ${event.name ?: ""}"
            }
        }
        return ""
    }

    override fun getDayColor(date: LocalDate): Int {
        if (date == mDefaultDate) {
            return AttrIds.todayColor
        }
        return AttrIds.dayColor
    }

    // Driven by datesWithEvents, so dots appear only after a month result arrives.
    override fun getEventIndicatorVisibility(date: LocalDate): Int {
        if (datesWithEvents.contains(date)) {
            return View.VISIBLE
        }
        return View.GONE
    }

    // Index 0 to 6 follows weekDays; any other index throws IndexOutOfBoundsException.
    override fun getDayOfWeekLabel(index: Int): String {
        return formatNarrowDayOfWeek(weekDays[index])
    }

    // Moves to the month's first day and the agenda tab, then loads both month and day events
    // before starting the refresh tracking.
    override fun onMonthSelected(month: YearMonth) {
        setCurrentMonth(month)
        setSelectedDate(month.atDay(1))
        setSelectedTab(1)
        loadMonthEvents()
        loadDayEvents()
        refreshMonthEvents()
        refreshDayEvents()
    }

    // Returns 0 for every day other than today, meaning no background.
    override fun getTodayBackground(date: LocalDate): Int {
        if (date == mDefaultDate) {
            return DrawableIds.todayBackground
        }
        return 0
    }

    // Feeds mTabSubject, which drives the agenda empty state. Switching to the day tab rebuilds
    // the view from the cached dayEvents without a new request.
    override fun selectTab(tab: Int) {
        selectedTab = tab
        mTabSubject.onNext(tab)
        if (tab == 0) {
            updateDayEvents()
        }
    }

    // Today's background takes priority over the selected-day background.
    override fun getDayBackground(date: LocalDate): Int {
        if (date == mDefaultDate) {
            return DrawableIds.todayBackground
        }
        if (date == selectedDate) {
            return DrawableIds.selectedDayBackground
        }
        return 0
    }

    override fun isInCurrentMonth(date: LocalDate): Boolean {
        return date.yearMonth == currentMonth
    }

    // The swipe direction is ignored, and only the month events are refreshed.
    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
        refreshMonthEvents()
    }

    // Restores the saved month and date, or the defaults. The tab is set only on the field and is
    // published later by start. The account request runs once, and each of its progress emissions
    // is sent as an ErrorEvent to mErrorSubject.
    override fun initialize() {
        setCurrentMonth(savedMonth ?: defaultMonth)
        setSelectedDate(savedDate ?: mDefaultDate)
        selectedTab = savedTab ?: 1
        if (siteSettingsCall == null) {
            val call = mSiteSettingsModel.getAccount()
            siteSettingsCall = call
            call?.stop()
            disposables.add(
                (mSiteSettingsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribe { state ->
                    ErrorEvent(state.request, mErrorSubject).send()
                }
            )
        }
        loadMonthEvents()
        loadDayEvents()
        refreshMonthEvents()
        refreshDayEvents()
    }

    override fun toggleMiniMonth() {
        setMiniMonthOpen(!isMiniMonthOpen)
    }

    // Redraws the grid so the selected background moves, switches to the day tab and loads only
    // that day. currentMonth is left as it is, even for a date in another month.
    override fun onDateSelected(date: LocalDate) {
        setSelectedDate(date)
        mCalendarRefreshSubject.onNext(Event.INSTANCE)
        mSelectedDateSubject.onNext(date)
        setSelectedTab(0)
        loadDayEvents()
        refreshMonthEvents()
        refreshDayEvents()
    }

    // Priority is today first, then the selected day, then the default style.
    override fun getDayTextAppearance(date: LocalDate): Int {
        if (date == mDefaultDate) {
            return StyleIds.todayTextAppearance
        }
        if (date == selectedDate) {
            return StyleIds.selectedTextAppearance
        }
        return StyleIds.dayTextAppearance
    }

    // Republishes the restored tab to both tab subjects, so the tab bar and the empty state start
    // in agreement.
    override fun start() {
        setSelectedTab(selectedTab)
        mTabSubject.onNext(selectedTab)
    }

    // Cells from neighbouring months that fill the grid are drawn at half opacity.
    override fun getDayAlpha(date: LocalDate): Float {
        if (isInCurrentMonth(date)) {
            return 1.0f
        }
        return 0.5f
    }
}
