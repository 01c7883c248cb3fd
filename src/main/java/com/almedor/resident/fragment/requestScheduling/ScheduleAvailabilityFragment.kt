/*
 * Shows a month calendar, a strip of month chips and the time slots for one day, and lets the user
 * pick a slot or mark that no times work; the choice goes back to the launching activity. A caller
 * builds the launch intent with createIntent, onViewCreated reads that bundle back, and the caller
 * decodes the reply with parseResult. The view model holds the screen state: onStart subscribes to
 * its streams, each apply method copies one value onto one view, and clicks and slot taps call
 * back into the view model. onViewCreated passes arguments and saved state to the view model
 * before loadData, and applies the launch month and date afterwards.
 */
package com.almedor.resident.fragment.requestScheduling

import gridadapter.HeaderGridAdapter
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.branding.AccountBrandingInfo
import app.branding.BrandingTheme
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.ResidentScheduledDayDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import com.almedor.resident.fragment.BaseFragment
import com.almedor.resident.view.epoxy.controllers.ScheduleRequestSlotsViewController
import com.almedor.resident.view.epoxy.controllers.ScheduleRequestSlotsViewController.ScheduleRequestDay
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.yearMonth
import com.kizitonwose.calendar.view.MonthDayBinder
import com.kizitonwose.calendar.view.ViewContainer
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import app.ui.binding.ChipFrameBinding
import app.ui.binding.RadioOptionsBinding
import app.ui.binding.TextImageItemBinding
import app.epoxy.applyWindowInsets
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.analytics2.RequestRepository
import com.almedor.resident.R
import app.requestschedule.RequestScheduleContract as ScheduleContract
import app.util3.UiEventTracker
import app.ui.BindingViewHolder
import app.ui.createBindingHolder
import views.MessageView
import views.RefreshableView

/**
 * Implements SlotSelectionListener so that slotsController can report slot taps through
 * onSlotSelected, which is registered as its listener in onViewCreated.
 */
class ScheduleAvailabilityFragment : BaseFragment(), RefreshableView, MessageView,
    ScheduleRequestSlotsViewController.SlotSelectionListener {

    /**
     * Assigned in onCreateView. Every apply method reads it, so the streams subscribed in onStart
     * must not emit before the view has been created.
     */
    private lateinit var mBinding: RadioOptionsBinding
    private var contentView: View? = null
    private val slotsController = ScheduleRequestSlotsViewController()
    private var shouldReload = true
    /**
     * Created in onCreate, before any view exists, and attached to headerRecycler in
     * onViewCreated. applyRefresh and applyMonthSlider also use it to redraw and position the
     * chips.
     */
    private lateinit var mMiniMonthsSliderAdapter: HeaderGridAdapter

    /**
     * Its brandColor tints the current day's background and each day's blocked icon in the
     * calendar day binder.
     */
    private val sliderState: AccountBrandingInfo = BrandingTheme()

    /**
     * Resolved lazily through the Koin viewModel delegate, so the instance is kept across
     * configuration changes of this fragment.
     */
    private val viewModel: ScheduleContract.ScheduleView by viewModel()

    companion object {
        // Packs the fragment's arguments into a bundle and wraps them in an intent that opens this
        // class inside FragmentActivity under the schedule title. The keys "yearMonth" and "date"
        // match the keys that onSaveInstanceState writes. A null noTimesWork is stored as false.
        fun createIntent(
            context: Context,
            subCategoryId: Long,
            requestedTime: ResidentScheduledTimeSlotDTO?,
            noTimesWork: Boolean?,
            initialDate: LocalDate? = null,
            prefetchedSlots: List<ResidentScheduledDayDTO> = emptyList()
        ): Intent {
            val className = ScheduleAvailabilityFragment::class.java.name
            val title = context.getString(R.string.scheduleTitle)
            val bundle = Bundle().apply {
                // An explicit initialDate wins. Otherwise the requested slot's start instant is
                // converted to a date in the device's default zone, so a slot near midnight can
                // land on a different day than it would in another zone. With neither available,
                // no month or date is stored.
                val preselectedDate = initialDate ?: requestedTime?.startTime?.toInstant()
                    ?.atZone(ZoneId.systemDefault())?.toLocalDate()
                preselectedDate?.let { date ->
                    putSerializable("yearMonth", date.yearMonth)
                    putSerializable("date", date)
                }
                requestedTime?.let { putParcelable("state", it) }
                putBoolean("noTimesWork", noTimesWork ?: false)
                putLong("categoryId", subCategoryId)
                // An empty list leaves the key out, so the argument read in onViewCreated returns
                // null and setAvailableSlots is not called.
                if (prefetchedSlots.isNotEmpty()) {
                    putParcelableArrayList("prefetchedSlots", ArrayList(prefetchedSlots))
                }
            }
            return FragmentActivity.createIntent(
                context,
                className,
                title,
                fragmentArgs = bundle
            )
        }

        // Returns null for any result code other than RESULT_OK. Otherwise it returns a Pair of
        // the slot and the flag that finishWithSlot wrote; the slot may itself be null, and both
        // parts are null when the intent is null. API 33 and newer use the type-checked
        // getParcelableExtra overload.
        fun parseResult(
            resultCode: Int,
            intent: Intent?
        ): Pair<ResidentScheduledTimeSlotDTO?, Boolean?>? {
            return if ((resultCode == Activity.RESULT_OK)) {
                Pair(
                    intent?.let { data ->
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            data.getParcelableExtra(
                                "state",
                                ResidentScheduledTimeSlotDTO::class.java
                            )
                        } else {
                            @Suppress("DEPRECATION")
                            data.getParcelableExtra("state") as ResidentScheduledTimeSlotDTO?
                        }
                    },
                    intent?.getBooleanExtra("noTimesWork", false)
                )
            } else {
                null
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the chip adapter from three callbacks: one inflates a holder, one binds a month
        // label with its selected state and click action, and one passes a chosen month on to
        // onMonthChanged and from there to viewModel.setMonth.
        mMiniMonthsSliderAdapter = viewModel.createMiniMonthsAdapter(
            { parent -> createSliderHolder(parent) },
            { holder, month, isSelected, onClick ->
                bindMonthHolder(holder, month, isSelected, onClick)
            },
            { onMonthChanged(it) },
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = RadioOptionsBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    /**
     * On recreation, onViewCreated passes the saved month and date to setPickerMonth and
     * setPendingDate, and skips the launch month and date from the arguments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("yearMonth", viewModel.getCurrentMonth())
        outState.putSerializable("date", viewModel.getCurrentDate())
        outState.putParcelable("state", viewModel.getSelectedTimeSlot())
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // The subscription handles go into viewStore. The pairings follow the code rather than the
        // stream names: the day-state stream drives showLoading, the swipe-enabled stream drives
        // setRefreshing, and the progress stream sets the loading frame's visibility.
        viewStore.addAll(
            viewModel.getMonthNameStream().subscribe { applyTitle(it) },
            viewModel.getYearStream().subscribe { applySubtitle(it) },
            viewModel.getActionStream().subscribe { applyRefresh() },
            viewModel.getDateLabelStream().subscribe { applyHeaderText(it) },
            viewModel.getCanGoBackStream().subscribe { applyPrevEnabled(it) },
            viewModel.getCanGoForwardStream().subscribe { applyNextEnabled(it) },
            viewModel.getMonthStream().subscribe { applyMonthSlider(it) },
            viewModel.getMiniMonthIndicatorStream().subscribe { applyIcon(it) },
            viewModel.getVisibilityStream().subscribe { applyVisibility(it) },
            viewModel.getDayStateStream().subscribe { applyNoTimesWork(it) },
            viewModel.getSwipeEnabledStream().subscribe { applyReturnFlag(it) },
            viewModel.getProgressStream().subscribe { applyIntValue(it) },
            viewModel.getTimeSlotsStream().subscribe { applySlots(it) },
            viewModel.getShowSlotsStream().subscribe { applyRadio(it) },
            viewModel.getSubmitEnabledStream().subscribe { applyHeaderEnabled(it) },
        )
    }

    private fun applyTitle(value: String) = run {
        UiEventTracker.setTextSafely(mBinding.included.calendarTitle, value)
    }

    private fun applyNoTimesWork(value: Boolean) = run { showLoading(value) }

    /**
     * The day binder and the chip binder read the view model when they bind, so redrawing both is
     * how a changed selection or availability reaches already drawn cells.
     */
    private fun applyRefresh() = run {
        mBinding.included.calendarView.notifyCalendarChanged()
        mMiniMonthsSliderAdapter.notifyDataSetChanged()
    }

    private fun applyHeaderText(value: String) = run {
        UiEventTracker.setTextSafely(mBinding.included.linearRecycler.includedLayout.label, value)
    }

    private fun applyPrevEnabled(value: Boolean) = run {
        mBinding.included.linearRecycler.includedLayout.firstButton.isEnabled = value
    }

    private fun applyNextEnabled(value: Boolean) = run {
        mBinding.included.linearRecycler.includedLayout.secondButton.isEnabled = value
    }

    /**
     * Moves the calendar and the chip strip to the same month. Scrolling the calendar fires
     * monthScrollListener, and onMonthScrolled skips setMonth when the month already equals the
     * current one, so this does not feed back into the view model.
     */
    private fun applyMonthSlider(month: YearMonth) = run {
        with(mBinding.included) {
            calendarView.scrollToMonth(month)
            headerRecycler.scrollToPosition(viewModel.scrollPositionFor(month, mMiniMonthsSliderAdapter))
        }
    }

    private fun applyIcon(value: Int) = run { mBinding.included.calendarIcon.setImageResource(value) }

    private fun applyVisibility(value: Int) = run { mBinding.included.calendarContainer.visibility = value }

    private fun applySubtitle(value: String) = run {
        UiEventTracker.setTextSafely(mBinding.included.calendarSubtitle, value)
    }

    private fun applyReturnFlag(value: Boolean) = run { setRefreshing(value) }

    private fun applyIntValue(value: Int) = run { loadingView().visibility = value }

    /**
     * Copies the day's slots and date but uses the slot list's current height, which is 0 until
     * that view has been laid out.
     */
    private fun applySlots(value: ScheduleRequestDay) = run {
        slotsController.setData(
            ScheduleRequestDay(
                value.slots,
                value.date,
                mBinding.included.linearRecycler.recyclerView.height
            )
        )
    }

    private fun applyRadio(value: Boolean) = run {
        UiEventTracker.setCheckedSafely(mBinding.radio, value)
    }

    private fun applyHeaderEnabled(value: Boolean) = run { mBinding.submit.isEnabled = value }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.applyWindowInsets()
        contentView = view
        val included = mBinding.included

        with(included.headerRecycler) {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mMiniMonthsSliderAdapter
        }
        with(included.calendarView) {
            // Binds every visible day cell. Text appearance, background, icon visibility, alpha
            // and clickability all come from the view model for that date.
            dayBinder = object : MonthDayBinder<ViewContainer> {
                override fun create(view: View): ViewContainer = ViewContainer(view)

                override fun bind(container: ViewContainer, data: CalendarDay) {
                    val binding = TextImageItemBinding.bind(container.view)
                    with(binding.title) {
                        UiEventTracker.setTextSafely(this, data.date.dayOfMonth.toString())
                        setTextAppearance(viewModel.getDayTextColor(data.date))
                        setBackgroundResource(viewModel.getDayStyle(data.date))
                        // Recycled containers keep the old tint, so any day that is not the
                        // current date must have it cleared to null explicitly.
                        backgroundTintList = if (data.date == viewModel.getCurrentDate()) {
                            ColorStateList.valueOf(sliderState.brandColor)
                        } else {
                            null
                        }
                    }
                    with(binding.icon) {
                        visibility = viewModel.getBlockedDayVisibility(data.date)
                        imageTintList = ColorStateList.valueOf(sliderState.brandColor)
                    }
                    val root = binding.root
                    root.alpha = viewModel.getDayAlpha(data.date)
                    // Only selectable days get a click action. Clearing the listener on the other
                    // branch stops a recycled cell from keeping a previous day's action.
                    if (viewModel.isSelectable(data.date)) {
                        root.setOnClickListener {
                            UiEventTracker.onViewClick(it)
                            viewModel.selectDay(data.date)
                        }
                    } else {
                        root.setOnClickListener(null)
                    }
                }
            }
        }
        with(included.calendarView) {
            // Limits the calendar to the view model's minimum and maximum months and its first day
            // of the week, which also sets the order of the day-of-week labels below.
            setup(
                viewModel.getMinMonth(),
                viewModel.getMaxMonth(),
                viewModel.getFirstDayOfWeek()
            )
            monthScrollListener = { onMonthScrolled(it) }
        }
        // Children that are not TextViews still take up an index position
        included.calendarInclude.root.children.map { it as? TextView }
            .forEachIndexed { index, textView ->
                textView?.let { UiEventTracker.setTextSafely(it, viewModel.getDayOfWeekLabel(index)) }
            }

        // Tapping the calendar header toggles the collapsed state. The resulting visibility then
        // arrives through the visibility stream.
        included.calendarFrame.setOnClickListener {
            UiEventTracker.onViewClick(it)
            viewModel.toggleCollapsed()
        }
        with(included.linearRecycler.includedLayout) {
            // Shows the current date's default toString text until the date-label stream,
            // subscribed in onStart, which runs after this method, replaces it.
            UiEventTracker.setTextSafely(label, viewModel.getCurrentDate().toString())
            firstButton.setOnClickListener {
                UiEventTracker.onViewClick(it)
                viewModel.selectPreviousDay()
            }
            secondButton.setOnClickListener {
                UiEventTracker.onViewClick(it)
                viewModel.selectNextDay()
            }
        }
        // Logs the no-times-work event or the time-selected event, depending on the view model's
        // flag, and then returns the selected slot and that flag to the caller.
        mBinding.submit.setOnClickListener {
            UiEventTracker.onViewClick(it)
            if (viewModel.isRequestingSlot()) {
                getCallbacks()?.launchAction(RequestRepository.noTimesWorkEvent().event())
            } else {
                getCallbacks()?.launchAction(RequestRepository.timeSelectedEvent().event())
            }
            finishWithSlot(viewModel.getSelectedTimeSlot(), viewModel.isRequestingSlot())
        }
        // The second row and the radio button both clear the selection; the radio's checked state
        // then follows the show-slots stream.
        mBinding.secondRow.setOnClickListener {
            UiEventTracker.onViewClick(it)
            viewModel.clearSelection()
        }
        mBinding.radio.setOnClickListener {
            UiEventTracker.onViewClick(it)
            viewModel.clearSelection()
        }
        with(included.linearRecycler.recyclerView) {
            layoutManager = LinearLayoutManager(context)
            adapter = slotsController.adapter
        }
        // The listener is set before the first data, and a placeholder empty day for today is
        // shown until the time-slots stream delivers real slots.
        slotsController.listener = this
        slotsController.setData(
            ScheduleRequestDay(
                emptyList(),
                LocalDate.now(),
                included.linearRecycler.recyclerView.height
            )
        )

        arguments?.let { bundle ->
            val subcategoryId = bundle.getLong("categoryId")
            viewModel.setRequestId(subcategoryId)
        }

        arguments?.let { bundle ->
            val noTimesWork = bundle.getBoolean("noTimesWork")
            viewModel.setRequestingSlot(noTimesWork)
        }

        arguments?.let { bundle ->
            val slot = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable(
                    "state",
                    ResidentScheduledTimeSlotDTO::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable("state") as ResidentScheduledTimeSlotDTO?
            }
            slot?.let {
                viewModel.setSelectedDay(
                    it.startTime?.toInstant()?.atZone(ZoneId.systemDefault())
                        ?.toLocalDate()
                )
                viewModel.setSelectedTimeSlot(it)
            }
        }

        arguments?.let { bundle ->
            val prefetched =
                bundle.getParcelableArrayList<ResidentScheduledDayDTO>("prefetchedSlots")
            if (prefetched != null) {
                viewModel.setAvailableSlots(prefetched)
            }
        }

        // On first creation savedInstanceState is null, so both setters receive null.
        viewModel.setPickerMonth(
            savedInstanceState?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable("yearMonth", YearMonth::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getSerializable("yearMonth") as YearMonth?
                }
            }
        )
        viewModel.setPendingDate(
            savedInstanceState?.let {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getSerializable("date", LocalDate::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getSerializable("date") as LocalDate?
                }
            }
        )
        // Called only after the request id, the no-times-work flag, the preselected slot, the
        // prefetched slots and any saved month and date have been passed in.
        viewModel.loadData()

        // Runs after onViewReady on first view creation only. On recreation the month and date
        // restored from savedInstanceState are kept.
        arguments?.takeIf { savedInstanceState == null }?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("yearMonth", YearMonth::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("yearMonth") as YearMonth?
            }
        }?.let { viewModel.setMonth(it) }
        arguments?.takeIf { savedInstanceState == null }?.let { bundle ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getSerializable("date", LocalDate::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getSerializable("date") as LocalDate?
            }
        }?.let { viewModel.selectDay(it) }

        // Hands the swipe layout to the base class. Clearing the app bar's outline provider
        // removes its elevation shadow.
        onRefreshLayout(swipeRefreshLayout())
        (activity as? FragmentActivity)?.getAppBar()?.outlineProvider = null
    }

    /**
     * Its visibility is driven by the progress stream through applyIntValue.
     */
    override fun loadingView(): FrameLayout {
        return mBinding.frame
    }

    override fun swipeRefreshLayout(): SwipyRefreshLayout {
        return mBinding.included.refreshLayout
    }

    /**
     * Only sets shouldReload; this method does not request any data itself.
     */
    override fun onRefresh(direction: SwipyRefreshLayoutDirection) {
        shouldReload = true
    }

    private fun onMonthChanged(month: YearMonth) {
        viewModel.setMonth(month)
    }

    /**
     * The same month can be reported again after a layout pass. Calling setMonth only for a
     * different month stops the selected day from being reset.
     */
    private fun onMonthScrolled(month: CalendarMonth) {
        shouldReload = true
        // The calendar reports the month it settles on after each layout too: only a new month moves the day.
        if (month.yearMonth != viewModel.getCurrentMonth()) viewModel.setMonth(month.yearMonth)
    }

    private fun createSliderHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ChipFrameBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .createBindingHolder()
    }

    /**
     * Holders of any other binding type are skipped by the safe casts. Each bind re-enables the
     * chip and replaces its click action, because holders are reused for other months.
     */
    private fun bindMonthHolder(
        holder: RecyclerView.ViewHolder,
        month: String,
        isSelected: Boolean,
        monthClickListener: () -> Unit
    ) {
        (holder as? BindingViewHolder)?.binding
            ?.let { it as? ChipFrameBinding }
            ?.let { binding ->
                UiEventTracker.setTextSafely(binding.chip, month)
                binding.chip.run {
                    isEnabled = true
                    this.isSelected = isSelected
                    setOnClickListener {
                        UiEventTracker.onViewClick(it)
                        monthClickListener()
                    }
                }
            }
    }

    /**
     * Sets RESULT_OK with the extras that parseResult reads and then finishes the host activity.
     * When the fragment has no activity, nothing happens and null is returned.
     */
    private fun finishWithSlot(
        slot: ResidentScheduledTimeSlotDTO?,
        noTimesWork: Boolean
    ): androidx.fragment.app.FragmentActivity? {
        return activity?.also { activity ->
            activity.setResult(Activity.RESULT_OK, Intent().apply {
                putExtra("state", slot)
                putExtra("noTimesWork", noTimesWork)
            })
            activity.finish()
        }
    }

    /**
     * Called by slotsController when a slot row is tapped.
     */
    override fun onSlotSelected(selectedSlot: ScheduleRequestSlotsViewController.Slot) {
        viewModel.selectTimeSlot(selectedSlot)
    }
}
