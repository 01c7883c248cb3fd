/*
 * Shows a community calendar screen: a collapsible month grid, a horizontal strip of year and
 * month chips, and two tabs, one with an agenda list and one with a single-day view. The view
 * model owns the state; onStart subscribes to its streams, and each stream feeds an apply method
 * that only updates views. Taps go back to the view model, or open an event detail screen, and
 * most of them also launch an analytics action. onCreate builds the chip adapter, and
 * onViewCreated must hand the saved month, date and tab to the view model before calling
 * initialize(). A "yearMonth" launch argument is used only on first creation.
 */
package com.almedor.resident.fragment.communityCalendar

import app.core.ActionLauncher
import app.analytics2.CommunityCalendarEvents
import analytics.TaskAssociationEvents
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.branding.AccountBrandingInfo as BrandingColorProvider
import app.branding.BrandingTheme
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.view.CollapsingAppBar
import com.almedor.resident.view.calendar.CalendarDayView.Listener as DayClickListener
import com.almedor.resident.view.calendar.CalendarDayView.CalendarEvent as DayEvent
import com.almedor.resident.view.epoxy.controllers.CommunityCalendarAgendaViewController
import com.almedor.resident.view.epoxy.controllers.CommunityCalendarAgendaViewController.AgendaListener
import com.almedor.resident.view.epoxy.controllers.CommunityCalendarAgendaViewController.CommunityCalendarAgenda as AgendaState
import com.almedor.resident.view.epoxy.controllers.CommunityCalendarAgendaViewController.EventDay as EventDayItem
import com.almedor.resident.view.epoxy.controllers.CommunityCalendarAgendaViewController.Event as EventItem
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.view.MonthDayBinder
import com.kizitonwose.calendar.view.ViewContainer
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import app.ui.binding.ChipFrameBinding
import app.ui.binding.CollapsingBinding
import app.ui.binding.TextImageItemBinding
import app.display.hasTaskAssociation
import app.epoxy.applyWindowInsets
import app.epoxy.getThemeAttrData
import extensions.showOverlappingEvents
import app.epoxy.styleTabs
import gridadapter.HeaderGridAdapter
import delegates.AppBarListener
import delegates.CollapsingAppBarHost
import delegates.FragmentLifecycleDelegate
import hosts.ScrollHost
import hosts.SwipeRefreshHost
import java.text.DateFormat
import java.time.LocalDate
import java.time.YearMonth
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.qualifier.qualifier
import app.calendar.CommunityCalendarPresenter as CalendarViewModel
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection as SwipeDirection
import resources.DrawableResources
import tracking.setTextSafely
import tracking.trackClick
import tracking.trackFragmentState
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

class CommunityCalendarFragment : BaseFragment(), AgendaListener, DayClickListener, ScrollHost,
    AppBarListener, SwipeRefreshHost, FragmentLifecycleDelegate, CollapsingAppBarHost {
    /**
     * Set in onCreateView; the apply methods below read it, so they must only run once the view
     * exists.
     */
    private lateinit var binding: CollapsingBinding
    private var rootView: View? = null

    /**
     * One-shot flag for onTodayPosition. It starts true and is set again after a swipe refresh or
     * a month scroll, so the agenda jumps to today's item once per reload rather than on every
     * data push.
     */
    private var pendingScroll = true

    private val viewModel: CalendarViewModel by viewModel()

    /**
     * Supplies the brand colour that tints day backgrounds, event indicators and the selected-day
     * header.
     */
    private val colorProvider: BrandingColorProvider = BrandingTheme()
    /**
     * Koin-provided formatter under the "time" qualifier, passed to the overlapping-events list to
     * format event times.
     */
    private val dateFormat by inject<DateFormat>(qualifier("time"))
    /**
     * Built once in onCreate, so it outlives view recreation and is reattached to the chip strip
     * in each onViewCreated.
     */
    private lateinit var miniMonthsAdapter: HeaderGridAdapter

    private val analytics: ActionLauncher by inject()
    /**
     * One controller per fragment instance; its adapter drives the agenda list, and it calls back
     * into this fragment through AgendaListener.
     */
    private val agendaController: CommunityCalendarAgendaViewController = CommunityCalendarAgendaViewController()

    override val titleRes = R.string.label_community_calendar

    /**
     * Opens the list of events that share one slot. Nothing happens when the fragment is detached.
     * Picking an entry logs a day-view tap and opens that event.
     */
    override fun onMoreEventsClick(overlappedEvents: List<DayEvent>) {
        context?.let { cx ->
            showOverlappingEvents(
                this,
                overlappedEvents,
                dateFormat,
                cx::getString
            ) { clickedEvent ->
                analytics.launchAction(CommunityCalendarEvents.INSTANCE.getTappedCalendarEventDayView())
                onEventClick(clickedEvent.eventId, clickedEvent.calendarType)
            }
        }
    }

    /**
     * Re-arms pendingScroll before reloading, so the next onTodayPosition call re-anchors the
     * agenda.
     */
    override fun onSwipeRefresh(direction: SwipeDirection) {
        pendingScroll = true
        viewModel.onRefresh(direction)
    }

    override fun setFlagEnabled(enabled: Boolean) {
        super.setFlagEnabled(enabled)
    }

    override fun setRefreshing(refreshing: Boolean) {
        // Kotlin needs the qualified super call when more than one supertype has an implementation
        // of the member; the overrides below only forward to the named interface.
        super<SwipeRefreshHost>.setRefreshing(refreshing)
    }

    override fun addAppBarListener(listener: AppBarLayout.OnOffsetChangedListener?) {
        super<AppBarListener>.addAppBarListener(listener)
    }

    override fun removeAppBarListener(listener: AppBarLayout.OnOffsetChangedListener?) {
        super<AppBarListener>.removeAppBarListener(listener)
    }

    override fun scrollToSection(position: Int) {
        super<ScrollHost>.scrollToSection(position)
    }

    override fun expandAppBar() {
        super<CollapsingAppBarHost>.expandAppBar()
    }

    override fun collapseAppBar() {
        super<CollapsingAppBarHost>.collapseAppBar()
    }

    override fun setupRefreshLayout(refreshLayout: SwipyRefreshLayout) {
        super<SwipeRefreshHost>.setupRefreshLayout(refreshLayout)
    }

    /**
     * The collapsing container is the view that loading state is shown over.
     */
    override val loadingView: View?
        get() = binding.container

    /**
     * The adapter is built from fragment callbacks: two holder factories, a year-header binder, a
     * month-chip binder and the month-changed handler. It must exist before onViewCreated attaches
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        miniMonthsAdapter = viewModel.createYearMonthAdapter({ createMonthViewHolder(it) },
            { createYearViewHolder(it) },
            { holder, year -> bindYearHeader(holder, year) },
            { holder, month, selected, onClick ->
                bindMonthItem(holder, month, selected, onClick)
            },
            { month -> onMonthChanged(month) })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CollapsingBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The keys "yearMonth", "date" and "selectedTab" match those read back in onViewCreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("yearMonth", viewModel.currentMonth)
        outState.putSerializable("date", viewModel.selectedDate)
        outState.putInt("selectedTab", viewModel.selectedTab)
    }

    /**
     * Each stream is routed to one apply method and the handles are collected in viewStore.
     * Several pairings are not one-to-one by name: agendaEmptyStateVisibility drives
     * scrollToSection, and loadingVisibility drives updateLoadingIndicatorVisibility.
     */
    override fun onStart() {
        trackFragmentState(this)
        super.onStart()
        viewModel.start()

        viewStore.addAll(
            viewModel.monthName.subscribe(::applyMonthTitle),
            viewModel.year.subscribe(::applyHeaderText),
            viewModel.calendarRefreshEvents.subscribe { applyMiniMonthsRefresh() },
            viewModel.currentMonthChanges.subscribe(::applyMonth),
            viewModel.miniMonthOpenCloseIndicator.subscribe(::applyIcon),
            viewModel.miniMonthVisibility.subscribe(::applyOverlayVisibility),
            viewModel.selectedTabChanges.subscribe(::applyTabIndex),
            viewModel.agendaItems.subscribe(::applyAgendaEvents),
            viewModel.agendaEmptyStateVisibility.subscribe(::applyScrollPosition),
            viewModel.dayEventItems.subscribe(::applyDayEvents),
            viewModel.dayOfWeek.subscribe(::applyDayLabelText),
            viewModel.dayOfMonth.subscribe(::applyDayNumberText),
            viewModel.dayEmptyStateVisibility.subscribe(::applyEventsVisibility),
            viewModel.allDayEventsVisibility.subscribe(::applyEmptyVisibility),
            viewModel.allDayEventItems.subscribe(::applyEventPreviews),
            viewModel.selectedDateChanges.subscribe(::applyDayStyle),
            viewModel.refreshing.subscribe(::applyRefreshing),
            viewModel.swipeEnabled.subscribe(::applyFlag),
            viewModel.loadingVisibility.subscribe(::applyTabSelection)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root view is kept in rootView after window insets are applied.
        view.applyWindowInsets()
        rootView = view

        //region months
        binding.appBarContent.secondaryList.layoutManager =
            LinearLayoutManager(binding.appBarContent.secondaryList.context, LinearLayoutManager.HORIZONTAL, false)
        // The chip strip scrolls horizontally and shows the adapter built in onCreate.
        binding.appBarContent.secondaryList.adapter = miniMonthsAdapter
        binding.appBarContent.calendarView.dayBinder = object : MonthDayBinder<ViewContainer> {
            override fun create(view: View): ViewContainer = ViewContainer(view)
            // Each day cell takes its number, text style, background, event dot and alpha from the
            // view model. The background and dot are tinted with the brand colour.
            override fun bind(container: ViewContainer, data: CalendarDay) {
                val itemBinding = TextImageItemBinding.bind(container.view)

                itemBinding.title.setTextSafely(data.date.dayOfMonth.toString())
                itemBinding.title.setTextAppearance(viewModel.getDayTextAppearance(data.date))
                itemBinding.title.setBackgroundResource(viewModel.getDayBackground(data.date))
                itemBinding.title.backgroundTintList = ColorStateList.valueOf(colorProvider.brandColor)

                itemBinding.icon.visibility = viewModel.getEventIndicatorVisibility(data.date)
                itemBinding.icon.imageTintList = ColorStateList.valueOf(colorProvider.brandColor)

                itemBinding.root.alpha = viewModel.getDayAlpha(data.date)

                // Only days of the shown month are clickable. The listener is cleared otherwise
                // because the calendar reuses day containers, and a listener left from an earlier
                // binding would stay active.
                if (viewModel.isInCurrentMonth(data.date)) {
                    itemBinding.root.setOnClickListener { v ->
                        v.trackClick()
                        this@CommunityCalendarFragment.analytics.launchAction(
                            CommunityCalendarEvents.INSTANCE.getTappedCalendarMiniMonthDay()
                        )
                        viewModel.onDateSelected(data.date)
                    }
                } else {
                    itemBinding.root.setOnClickListener(null)
                }
            }
        }
        // The scrollable range and the week start come from the view model, so the grid and its
        // day labels agree on column order.
        binding.appBarContent.calendarView.setup(viewModel.minMonth, viewModel.maxMonth, viewModel.firstDayOfWeek)
        // Swiping to another month re-arms the agenda scroll and tells the view model about the
        // new month.
        binding.appBarContent.calendarView.monthScrollListener = { calendarMonth ->
            pendingScroll = true
            viewModel.onMonthSelected(calendarMonth.yearMonth)
        }

        // Week-day labels follow child order. A child that is not a TextView is skipped but still
        // uses up its index; for example, the third child always gets getDayOfWeekLabel(2).
        binding.appBarContent.emptyStateSection.root.children.map { it as? TextView }.forEachIndexed { i, tv ->
            tv?.setTextSafely(viewModel.getDayOfWeekLabel(i))
        }

        // Tapping the month header opens or closes the month grid; the view model then emits the
        // new visibility and icon.
        binding.appBarContent.frameContainer.setOnClickListener {
            it.trackClick()
            viewModel.toggleMiniMonth()
        }
        //endregion

        //region days
        binding.appBarContent.primaryList.layoutManager = LinearLayoutManager(binding.appBarContent.primaryList.context)
        binding.appBarContent.primaryList.adapter = agendaController.adapter
        agendaController.listener = this
        // Seeds the controller with an empty agenda and the list's current height, so the list has
        // a model before the first emission.
        agendaController.setData(AgendaState(emptyList(), binding.appBarContent.primaryList.height))

        binding.appBarContent.tabLayout.styleTabs()
        binding.appBarContent.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The view model learns the tab first. Tab 1 shows the agenda list and hides the day
            // section; any other tab does the reverse. Each choice logs its own analytics action.
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel.selectTab(tab.position)
                if (tab.position == 1) {
                    binding.appBarContent.primaryList.visibility = View.VISIBLE
                    binding.appBarContent.filterSection.root.visibility = View.GONE
                    this@CommunityCalendarFragment.analytics.launchAction(
                        CommunityCalendarEvents.INSTANCE.getTappedCalendarTabMonthView()
                    )
                } else {
                    binding.appBarContent.primaryList.visibility = View.GONE
                    binding.appBarContent.filterSection.root.visibility = View.VISIBLE
                    this@CommunityCalendarFragment.analytics.launchAction(
                        CommunityCalendarEvents.INSTANCE.getTappedCalendarTabDayView()
                    )
                }
            }

            // TabLayout reports selecting the already-current tab as a reselection, for example
            // when applyTabIndex re-emits it. Visibility is reapplied here without calling
            // selectTab or logging again.
            override fun onTabReselected(tab: TabLayout.Tab) {
                if (tab.position == 1) {
                    binding.appBarContent.primaryList.visibility = View.VISIBLE
                    binding.appBarContent.filterSection.root.visibility = View.GONE
                } else {
                    binding.appBarContent.primaryList.visibility = View.GONE
                    binding.appBarContent.filterSection.root.visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })

        // The day view reports taps on overlapping events back through onMoreEventsClick.
        binding.appBarContent.filterSection.calendarDay.listener = this
        // Styles the header for today at first. applyDayStyle restyles it whenever the selected
        // date changes.
        binding.appBarContent.filterSection.headerBinding.primaryText.setBackgroundResource(
            viewModel.getTodayBackground(
                LocalDate.now()
            )
        )
        binding.appBarContent.filterSection.headerBinding.primaryText.setTextAppearance(R.style.TextAppearance_CalendarDay)
        binding.appBarContent.filterSection.headerBinding.primaryText.context?.let { dayContext ->
            binding.appBarContent.filterSection.headerBinding.primaryText.setTextColor(
                dayContext.getThemeAttrData(viewModel.getDayColor(LocalDate.now()))
            )
        }
        binding.appBarContent.filterSection.headerBinding.primaryText.backgroundTintList =
            ColorStateList.valueOf(colorProvider.brandColor)
        binding.appBarContent.filterSection.divider.setBackgroundColor(BrandingTheme().brandColor)

        //region state
        viewModel.savedMonth = (
            savedInstanceState?.let {
                // API 33 (TIRAMISU) and later use the typed getSerializable; older versions use
                // the deprecated untyped call plus a nullable cast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable("yearMonth", YearMonth::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getSerializable("yearMonth") as YearMonth?
                }
            }
        )
        viewModel.savedDate = (
            savedInstanceState?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable("date", LocalDate::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getSerializable("date") as LocalDate?
                }
            }
        )
        // On first creation savedInstanceState is null, so savedTab is null rather than 0.
        // initialize() runs only after all three saved values are set.
        viewModel.savedTab = savedInstanceState?.getInt("selectedTab")
        viewModel.initialize()
        //endregion

        //region intent
        @Suppress("DEPRECATION")
        arguments?.takeIf { savedInstanceState == null }?.let { bundle ->
            val yearMonth = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("yearMonth", YearMonth::class.java)
            } else {
                bundle.getSerializable("yearMonth") as YearMonth?
            }
            yearMonth?.let(viewModel::onMonthSelected)
        }
        //endregion

        setupRefreshLayout(getSwipeRefreshLayout())
        //endregion
        (activity as? FragmentActivity)?.getAppBar()?.outlineProvider = null
    }

    /**
     * An agenda event tap logs a month-view tap, plus a task-association tap when the event has
     * one, then opens the event through the id-based overload.
     */
    override fun onEventClick(event: EventItem, eventDay: EventDayItem) {
        analytics.launchAction(CommunityCalendarEvents.INSTANCE.getTappedCalendarEventMonthView())
        if (event.dto.hasTaskAssociation()) {
            analytics.launchAction(TaskAssociationEvents.INSTANCE.getTappedTaskAssociation())
        }
        onEventClick(event.dto.id, event.dto.calendarType)
    }

    /**
     * A day-header tap in the agenda selects that date in the view model, which restyles the day
     * section.
     */
    override fun onDayClick(eventDay: EventDayItem) {
        analytics.launchAction(CommunityCalendarEvents.INSTANCE.getTappedCalendarDayFromMonthView())
        viewModel.onDateSelected(eventDay.date)
    }

    /**
     * These members expose the status section's frame, icon and texts, plus the section titles, to
     * the supertypes that ask for them.
     */
    override val rootFrame: FrameLayout
        get() = binding.appBarContent.statusSection.root

    override val emptyListImage: ImageView
        get() = binding.appBarContent.statusSection.iconView

    override val emptyListTitle: TextView
        get() = binding.appBarContent.statusSection.primaryText

    override val emptyListInstructions: TextView
        get() = binding.appBarContent.statusSection.secondaryText

    override val monthTitle: String
        get() = getString(R.string.month)

    override val agendaTitle: String
        get() = getString(R.string.agenda)

    /**
     * The controller reports today's index after it lays out the data. The first report after
     * pendingScroll is set is used; for example, onTodayPosition(5) puts item 5 at the top, and
     * later calls do nothing until the next refresh or month scroll. The scroll is posted so it
     * runs after the list has laid out its new items.
     */
    override fun onTodayPosition(position: Int) {
        if (pendingScroll) {
            pendingScroll = false
            val recyclerView = binding.appBarContent.primaryList
            (recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                recyclerView.post {
                    layoutManager.scrollToPositionWithOffset(position, 0)
                }
            }
        }
    }

    override val collapsingAppBar: CollapsingAppBar
        get() = binding.appBar

    override fun getSwipeRefreshLayout(): SwipyRefreshLayout {
        return binding.appBarContent.refreshLayout
    }

    override fun updateLoadingIndicatorVisibility(value: Int) {
        super<FragmentLifecycleDelegate>.updateLoadingIndicatorVisibility(value)
    }

    /**
     * Opens the event detail screen. A null id becomes an empty string and a null calendar type
     * becomes 0. Nothing happens when the fragment has no context.
     */
    override fun onEventClick(eventId: String?, calendarType: Int?) {
        context?.let { cx ->
            startActivity(
                ViewCalendarEventFragment.createIntent(
                    cx,
                    eventId.orEmpty(),
                    calendarType ?: 0
                )
            )
        }
    }

    /**
     * Passes the list's current height along with the items, so the controller can size its rows
     * or empty space against the visible area.
     */
    private fun applyAgendaEvents(list: List<EventDayItem>) {
        agendaController.setData(AgendaState(list, binding.appBarContent.primaryList.height))
    }

    private fun applyScrollPosition(position: Int) {
        scrollToSection(position)
    }

    private fun applyDayEvents(list: List<DayEvent>) {
        binding.appBarContent.filterSection.calendarDay.setEvents(list)
    }

    private fun applyHeaderText(text: String) {
        binding.appBarContent.footerText.setTextSafely(text)
    }

    /**
     * Both the month grid and the chips take their look from the view model, so both are redrawn
     * when its data changes.
     */
    private fun applyMiniMonthsRefresh() {
        binding.appBarContent.calendarView.notifyCalendarChanged()
        miniMonthsAdapter.notifyDataSetChanged()
    }

    /**
     * Keeps the month grid and the chip strip on the same month; the chip index comes from the
     * view model, which looks the month up in the adapter.
     */
    private fun applyMonth(month: YearMonth) {
        binding.appBarContent.calendarView.scrollToMonth(month)
        binding.appBarContent.secondaryList.scrollToPosition(viewModel.monthPositionOf(month, miniMonthsAdapter))
    }

    private fun applyIcon(icon: Int) {
        binding.appBarContent.iconView.setImageResource(icon)
    }

    private fun applyMonthTitle(text: String) {
        binding.appBarContent.headerText.setTextSafely(text)
    }

    /**
     * Every emission launches an analytics action: collapse for GONE, expand for any other value.
     */
    private fun applyOverlayVisibility(visibility: Int) {
        binding.appBarContent.bodyLayout.visibility = visibility
        if (visibility == View.GONE) {
            this@CommunityCalendarFragment.analytics.launchAction(
                CommunityCalendarEvents.INSTANCE.getCollapseCalendarMiniMonth()
            )
        } else {
            this@CommunityCalendarFragment.analytics.launchAction(
                CommunityCalendarEvents.INSTANCE.getExpandCalendarMiniMonth()
            )
        }
    }

    /**
     * Selecting the tab here goes through the listener above, so the list and day-section
     * visibility follow the view model's index.
     */
    private fun applyTabIndex(index: Int) {
        binding.appBarContent.tabLayout.selectTab(binding.appBarContent.tabLayout.getTabAt(index))
    }

    private fun createMonthViewHolder(container: ViewGroup): RecyclerView.ViewHolder {
        val binding = ChipFrameBinding.inflate(LayoutInflater.from(container.context), container, false)
        return binding.createBindingHolder()
    }

    private fun createYearViewHolder(container: ViewGroup): RecyclerView.ViewHolder {
        val binding = ChipFrameBinding.inflate(LayoutInflater.from(container.context), container, false)
        return binding.createBindingHolder()
    }

    /**
     * Year headers share the chip layout but are disabled, so they show as labels and cannot be
     * tapped.
     */
    private fun bindYearHeader(holder: RecyclerView.ViewHolder, text: String) {
        (holder as? BindingViewHolder)?.binding?.let { binding ->
            if (binding is ChipFrameBinding) {
                binding.chip.setTextSafely(text)
                binding.chip.isEnabled = false
            }
        }
    }

    /**
     * The enabled parameter sets the chip's selected state; the chip itself is always enabled. A
     * tap is tracked before onClick runs.
     */
    private fun bindMonthItem(
        holder: RecyclerView.ViewHolder,
        text: String,
        enabled: Boolean,
        onClick: () -> Unit
    ) {
        (holder as? BindingViewHolder)?.binding?.let { binding ->
            if (binding is ChipFrameBinding) {
                binding.chip.setTextSafely(text)
                binding.chip.isEnabled = true
                binding.chip.isSelected = enabled
                binding.chip.setOnClickListener { v ->
                    v.trackClick()
                    onClick()
                }
            }
        }
    }

    /**
     * Month chip taps arrive here from the adapter, log an analytics action and select the month
     * in the view model.
     */
    private fun onMonthChanged(yearMonth: YearMonth) {
        analytics.launchAction(CommunityCalendarEvents.INSTANCE.getTappedCalendarMiniMonthMonth())
        viewModel.onMonthSelected(yearMonth)
    }

    /**
     * Shows or hides the day section's subtitle, following dayEmptyStateVisibility.
     */
    private fun applyEventsVisibility(visibility: Int) {
        binding.appBarContent.filterSection.subtitleText.visibility = visibility
    }

    /**
     * Shows or hides the day section's header layout, following allDayEventsVisibility.
     */
    private fun applyEmptyVisibility(visibility: Int) {
        binding.appBarContent.filterSection.headerLayout.visibility = visibility
    }

    /**
     * Fills the two all-day preview views. With exactly one event the second view is hidden;
     * otherwise the first two entries fill both views. Both views get the brand-tinted background
     * when one can be built.
     */
    private fun applyEventPreviews(list: List<DayEvent>) {
        createCalendarBackground()?.let { background ->
            binding.appBarContent.filterSection.titleText.background = background
            binding.appBarContent.filterSection.countText.background = background
        }
        if (list.size == 1) {
            binding.appBarContent.filterSection.titleText.bindEventView(list[0])
            binding.appBarContent.filterSection.countText.visibility = View.GONE
        } else {
            binding.appBarContent.filterSection.titleText.bindEventView(list[0])
            binding.appBarContent.filterSection.countText.bindEventView(list[1])
            binding.appBarContent.filterSection.countText.visibility = View.VISIBLE
        }
    }

    /**
     * Restyles the day-number header for the selected date; background and text colour come from
     * the view model, and the tint is reapplied.
     */
    private fun applyDayStyle(date: LocalDate) {
        val dayNumber = binding.appBarContent.filterSection.headerBinding.primaryText
        dayNumber.setBackgroundResource(viewModel.getTodayBackground(date))
        dayNumber.context?.let { dayContext ->
            dayNumber.setTextColor(dayContext.getThemeAttrData(viewModel.getDayColor(date)))
        }
        dayNumber.backgroundTintList = ColorStateList.valueOf(colorProvider.brandColor)
    }

    private fun applyRefreshing(refreshing: Boolean) {
        setRefreshing(refreshing)
    }

    private fun applyFlag(enabled: Boolean) {
        setFlagEnabled(enabled)
    }

    private fun applyTabSelection(position: Int) {
        updateLoadingIndicatorVisibility(position)
    }

    /**
     * The strike-through flag is both set and cleared because these views are rebound on each
     * emission. An event that has child events opens the overlapping list instead of the event
     * itself.
     */
    private fun TextView.bindEventView(event: DayEvent) {
        setTextSafely(event.name)
        setTextAppearance(R.style.TextAppearance_CalendarDay)
        contentDescription = event.contentDescription
        paintFlags = if (event.isCancelled) {
            paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
        if (event.childEvents.isNullOrEmpty()) {
            setOnClickListener { v ->
                v.trackClick()
                this@CommunityCalendarFragment.analytics.launchAction(
                    CommunityCalendarEvents.INSTANCE.getTappedCalendarEventDayView()
                )
                onEventClick(event.eventId, event.calendarType)
            }
        } else {
            setOnClickListener { v ->
                v.trackClick()
                onMoreEventsClick(event.childEvents.orEmpty())
            }
        }
    }

    private fun applyDayLabelText(text: String) {
        binding.appBarContent.filterSection.headerBinding.secondaryText.setTextSafely(text)
    }

    private fun applyDayNumberText(text: String) {
        binding.appBarContent.filterSection.headerBinding.primaryText.setTextSafely(text)
    }

    /**
     * Returns null when the fragment has no context or the drawable is not a GradientDrawable;
     * callers then keep the existing backgrounds.
     */
    private fun createCalendarBackground(): GradientDrawable? {
        return context?.let { c ->
            (DrawableResources.getDrawable(c, R.drawable.calendar_day_background) as? GradientDrawable)?.apply {
                setColor(BrandingTheme().brandColor)
            }
        }
    }

    companion object {
        /**
         * Hosts this fragment by class name inside FragmentActivity, with the screen title. A
         * given yearMonth is stored under the "yearMonth" key that onViewCreated reads on first
         * creation.
         */
        fun createIntent(
            context: Context,
            yearMonth: YearMonth? = null
        ): Intent {
            return FragmentActivity.createIntent(
                context,
                CommunityCalendarFragment::class.java.name,
                context.getString(R.string.label_community_calendar),
                fragmentArgs = Bundle().apply {
                    putSerializable("yearMonth", yearMonth)
                }
            )
        }

        fun newInstance(): CommunityCalendarFragment {
            return CommunityCalendarFragment()
        }
    }
}
