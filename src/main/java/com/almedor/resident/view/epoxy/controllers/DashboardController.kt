/*
 * Builds the resident dashboard as an Epoxy model list from a DashboardViewModel, rebuilt each
 * time the typed controller receives new data. buildModels always adds an anchor, stops after it
 * when there is no data or no unit agreement, and otherwise appends an optional rent-reporting
 * prompt, four permission-gated sections, lease details, a contact section and bottom padding, in
 * that order. Each list section skips itself on a null list, shows a header plus an empty-state
 * row on an empty list, and otherwise shows one row per entry. Formatters and Context come lazily
 * from Koin, and row clicks forward ids to listener, which must be assigned before the first
 * build.
 */
package com.almedor.resident.view.epoxy.controllers

import android.content.Context
import app.core.FeatureFlagManager
import app.display.cacheKeyOf
import app.display.descriptionOrEmpty
import app.display.formatDueDate
import app.display.formatEventDate
import app.display.formatPostedDate
import app.display.formatShortRange
import app.display.formatStageDateWithLabel
import app.display.formatTimeRange
import app.display.getStageName
import app.display.getStorageKey
import app.display.todayVisibility
import app.display.getTypeName
import app.display.hasTaskAssociation
import app.display.statusLabelOf
import app.display.taskKey
import app.form.listener.ResidentActions
import com.almedor.resident.R
import app.ui.models.CalendarHeaderViewModel
import app.ui.models.EmptyStateModel
import app.ui.models.GetStartedRentReportingModel
import app.ui.models.HeaderStringModel
import app.ui.models.NewAnnouncementItemViewModel
import app.ui.models.OpenRequestItemModel
import app.ui.models.PaddingViewModel
import app.ui.models.UnresolvedViolationItemViewModel
import app.ui.models.UpcomingEventItemViewModel
import app.ui.models.addAnchor
import com.airbnb.epoxy.TypedEpoxyController
import dashboard.DashboardViewModel
import java.text.DateFormat
import java.text.NumberFormat
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import ui.contact.addContactSection
import ui.contact.addTableRows

/**
 * Extends TypedEpoxyController, so Epoxy calls buildModels with whatever was last passed to
 * setData, and KoinComponent, which lets the fields below use inject().
 */
class DashboardController : TypedEpoxyController<DashboardViewModel>(), KoinComponent {
    /**
     * Each injected field is resolved lazily on first access, so a missing Koin definition fails
     * only when a build first reaches that field.
     */
    private val mContext: Context by inject()
    private val mFeatureFlagManager: FeatureFlagManager by inject()
    private val mMonthDayDateFormat: DateFormat by inject(named("dateMonthDay"))
    private val mMonthDayYearDateFormat: DateFormat by inject(named("dateMonthDayYear"))
    private val mShortMonthDayDateFormat: DateFormat by inject(named("dateShortMonthDayYear"))
    private val mNumberFormat: NumberFormat by inject(named("withCentsCurrencyFormatter"))
    private val mShortMonthFormat: DateFormat by inject(named("dateShortMonth"))
    private val mTimeFormat: DateFormat by inject(named("time"))
    private val mDayFormat: DateFormat by inject(named("dateDay"))
    lateinit var listener: ResidentActions

    protected override fun buildModels(data: DashboardViewModel?) {
        // Added before the null checks, so the anchor row is present even when the dashboard is
        // otherwise empty.
        addAnchor()

        if (data == null) return
        // Without a unit agreement nothing beyond the anchor is shown, not even the contact
        // section or padding.
        if (data.hasNoUnitAgreement()) return

        // The padding row goes in first so it sits above the prompt, and dismissing the prompt is
        // routed to listener.onDismiss.
        if( data.isRentReportingEnabled) {
            val paddingModel = PaddingViewModel()
                .text("get_started_with_rent_reportingpadding")
                .iconRes(16)
            add(paddingModel)

            val rentReporting = GetStartedRentReportingModel()
                .id("get_started_with_rent_reporting")
                .onClick { listener.onDismiss() }
            add(rentReporting)
        }

        // Comparing with true treats a null loginSettings or a null flag as no permission, so that
        // section is left out.
        if (data.loginSettings?.canViewRequests == true) {
            openRequests(data)
        }

        if (data.loginSettings?.canViewCommunityCalendar == true) {
            upcomingEvents(data)
        }

        if (data.loginSettings?.canViewViolations == true) {
            unresolvedViolations(data)
        }

        if (data.loginSettings?.canViewAnnouncements == true) {
            newAnnouncements(data)
        }

        // Lease info and contacts do not depend on any permission flag and appear whenever the
        // early returns are passed.
        leaseInfo(data)
        addContactSection(data.loginSettings, mContext, listener::onQueryChanged, listener::onTextEntered)

        val bottomPadding = PaddingViewModel()
            .text("bottom")
            .iconRes(120)
        add(bottomPadding)
    }

    private fun leaseInfo(data: DashboardViewModel) {
        // Rows are built with the short month-day-year date format and the currency-with-cents
        // number format; an empty result drops the whole section, header included.
        val rows = data.formatUnitDetails(mShortMonthDayDateFormat, mNumberFormat)
        if (rows.isEmpty()) return

        val headerModel = HeaderStringModel()
            .id("header_lease_info")
            .title(mContext.getString(data.leaseStatusResId))
        add(headerModel)
        addTableRows(rows, mContext, "leaseInfo")
    }


    private fun newAnnouncements(data: DashboardViewModel) {
        // A null list means the section is omitted, while an empty list still shows the header
        // with an empty-state row.
        if (data.newAnnouncements != null) {
            val headerModel = HeaderStringModel()
                .id("header_new_announcements")
                .title(mContext.getString(R.string.header_announcements))
            add(headerModel)
            if (data.newAnnouncements.isEmpty()) {
                val emptyRequests = EmptyStateModel()
                    .text("new_announcements_empty")
                    .setInputType(R.drawable.ic_folder)
                    .setText(mContext.getString(R.string.empty_new_announcements_title))
                    .setHint(mContext.getString(R.string.empty_new_announcements_content))
                add(emptyRequests)
            } else {
                // Each row uses the announcement's cache key as its Epoxy id, so keys should be
                // distinct across announcements for Epoxy to diff the rows correctly.
                for (announcementDto in data.newAnnouncements) {
                    val model = NewAnnouncementItemViewModel()
                        .key(announcementDto.cacheKeyOf())
                        .createdDate(announcementDto.title)
                        .title(announcementDto.formatPostedDate(mMonthDayDateFormat))
                        .clickListener { listener.onDateSelected(announcementDto.id) }
                    add(model)
                }
            }
        }
    }

    private fun openRequests(data: DashboardViewModel) {
        if (data.openRequests != null) {
            val headerModel = HeaderStringModel()
                .id("header_open_requests")
                .title(mContext.getString(R.string.header_open_requests))
                .paddingTop(data.columnSpan)
            add(headerModel)
            if (data.openRequests.isEmpty()) {
                val emptyRequests = EmptyStateModel()
                    .text("open_requests_empty")
                    .setInputType(R.drawable.ic_work_order)
                    .setText(mContext.getString(R.string.empty_open_requests_title))
                    .setHint(mContext.getString(R.string.empty_open_requests_subtitle))
                add(emptyRequests)
            } else {
                // Rows are keyed by taskKey, and the status label is resolved by passing
                // Context.getString so the extension can look up its own resource.
                for (taskDto in data.openRequests) {
                    val model = OpenRequestItemModel()
                        .text(taskDto.taskKey())
                        .createdDate(taskDto.statusLabelOf(mContext::getString))
                        .title(taskDto.descriptionOrEmpty())
                        .subtitle(taskDto.formatDueDate(mMonthDayDateFormat))
                        .onClick { listener.onStartTimeChanged(taskDto.id) }
                    add(model)
                }
            }
        }
    }

    private fun unresolvedViolations(data: DashboardViewModel) {
        // Mirrors the other sections: null skips, empty shows the policy-icon empty state,
        // otherwise one row per violation.
        if (data.unresolvedViolations != null) {
            val headerModel = HeaderStringModel()
                .id("header_unresolved_violations")
                .title(mContext.getString(R.string.header_unresolved_violations))
            add(headerModel)

            if (data.unresolvedViolations.isEmpty()) {
                val emptyRequests = EmptyStateModel()
                    .text("unresolved_violations_empty")
                    .setInputType(R.drawable.ic_policy)
                    .setText(mContext.getString(R.string.empty_new_unresolved_violations_title))
                    .setHint(mContext.getString(R.string.empty_new_unresolved_violations_text))
                add(emptyRequests)
            } else {
                for (violationDto in data.unresolvedViolations) {
                    val model = UnresolvedViolationItemViewModel()
                        .key(violationDto.getStorageKey())
                        .title(violationDto.getStageName())
                        .date(violationDto.getTypeName())
                        .stage(violationDto.formatStageDateWithLabel(mMonthDayYearDateFormat, mContext::getString))
                        .clickListener { listener.onEndTimeChanged(violationDto.id) }
                    add(model)
                }
            }
        }
    }

    private fun upcomingEvents(data: DashboardViewModel) {
        if (data.upcomingEvents != null) {
            // Uses the calendar header instead of the plain string header so it can offer a
            // view-all action, which calls listener.onRefresh.
            val headerModel = CalendarHeaderViewModel()
                .id("header_upcoming_events")
                .title(mContext.getString(R.string.header_upcoming_events))
                .onViewAll { listener.onRefresh() }
            add(headerModel)

            if (data.upcomingEvents.isEmpty()) {
                val emptyRequests = EmptyStateModel()
                    .text("upcoming_events_empty")
                    .setInputType(R.drawable.ic_calendar_pencil)
                    .setText(mContext.getString(R.string.empty_upcoming_events_title))
                    .setHint(mContext.getString(R.string.empty_upcoming_events_subtitle))
                add(emptyRequests)
            } else {
                for (calendarEvents in data.upcomingEvents) {
                    val model = UpcomingEventItemViewModel()
                        .key(calendarEvents.id)
                        .day(calendarEvents.name ?: "")
                        .month(calendarEvents.formatShortRange(mShortMonthFormat))
                        .title(calendarEvents.formatEventDate(mDayFormat))
                        .time(calendarEvents.formatTimeRange(mTimeFormat, mContext::getString))
                        .todayBadgeVisibility(calendarEvents.todayVisibility())
                        .eventIsCancelled(calendarEvents.canceledDateTime != null)
                        .clickListener {
                            // A null event id is sent as an empty string; the calendar type and
                            // task association are passed along so the listener can choose how to
                            // open the event.
                            listener.onFileAttached(
                                calendarEvents.id ?: "",
                                calendarEvents.calendarType,
                                calendarEvents.hasTaskAssociation()
                            )
                        }
                        .maintenanceRequestTitleVisibility(calendarEvents.hasTaskAssociation())
                    add(model)
                }
            }
        }
    }
}
