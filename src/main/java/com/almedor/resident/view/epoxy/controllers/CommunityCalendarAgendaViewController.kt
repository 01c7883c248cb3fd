/*
 * Turns a list of calendar days into a flat Epoxy agenda. A day without events gets one
 * placeholder row, and a day with events gets one row per event. The first event row of a day
 * carries the day labels and actions, and later rows show only the event. A running model counter
 * reports the position of today's first row to the listener during the build, and the pixel height
 * from the input goes only to the very last row.
 */
package com.almedor.resident.view.epoxy.controllers

import androidx.annotation.Px
import com.airbnb.epoxy.TypedEpoxyController
import com.almedor.resident.data.CalendarEventDTO
import app.core.FeatureFlagManager
import app.display.hasTaskAssociation
import app.ui.models.AgendaEventFirstViewModel
import app.ui.models.AgendaNoEventsView
import app.ui.models.EventModel2
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.time.LocalDate

class CommunityCalendarAgendaViewController :
    TypedEpoxyController<CommunityCalendarAgendaViewController.CommunityCalendarAgenda>(), KoinComponent {

    private val mFeatureFlagManager: FeatureFlagManager by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    /**
     * May be null. Every callback is invoked with a safe call, so with no listener, clicks and the
     * today position are simply dropped.
     */
    var listener: AgendaListener? = null

    override fun buildModels(agenda: CommunityCalendarAgenda) {
        val eventDays = agenda.eventDays
        val parentHeight = agenda.parentHeight
        // This is -1 for an empty list, and then the loop adds no models at all.
        val lastDayIndex = eventDays.lastIndex

        // Counts every model added across all days, so it equals that model's position in the
        // built list; this is the value onTodayPosition reports.
        var modelIndex = 0

        eventDays.forEachIndexed { dayIndex: Int, day: EventDay ->

            var eventIndex = 0
            val lastEventIndex = day.events.lastIndex


            // A day with no events still gets one row, so every day appears in the agenda.
            if (day.events.isEmpty()) {

                // The listener is copied into a local once per day, so rows built now keep calling
                // this instance; a later reassignment takes effect only on the next build.
                val listener = listener
                AgendaNoEventsView()
                    .apply {
                        id("day${dayIndex}_isEmpty")
                        setDayOfWeekText(day.dayOfWeek)
                        setDayOfMonthText(day.dayOfMonth)
                        setEventIsToday(day.isToday)
                        setEventIsPast(day.isPast)
                        // Only the final day receives the height. With three days, indexes 0 and 1
                        // get 0 and index 2 gets parentHeight.
                        setParentHeight(
                            if (
                                dayIndex == lastDayIndex
                            ) {
                                parentHeight
                            } else {
                                0
                            }
                        )
                        // Tapping the empty day reports that day through onDayClick.
                        setParentHeightProvider { listener?.onDayClick(day) }
                    }
                    .also { add(it) }
                when {
                    day.isToday -> {
                        // This is called before modelIndex is incremented, so the reported value
                        // is this row's own position.
                        listener?.onTodayPosition(modelIndex)
                    }
                }
                modelIndex++

            } else {

                day.events
                    .forEach { event ->

                        val listener = listener
                        // The first event of a day carries the weekday and month-day labels and
                        // the day actions; later events use the lighter EventModel2 row.
                        when (eventIndex) {
                            0 -> {
                                AgendaEventFirstViewModel()
                                    .apply {
                                        id("day${dayIndex}_event${eventIndex}")
                                        dayOfWeekText(day.dayOfWeek)
                                        dayOfMonthText(day.dayOfMonth)
                                        showActions(day.isToday)
                                        eventName(event.name)
                                        eventTime(event.time)
                                        showDates(event.isPast)
                                        strikeThrough(event.isCancelled)
                                        setDayOfMonthText2(event.contentDescription)
                                        // Both conditions must hold, so only the last event of the
                                        // last day gets parentHeight.
                                        footerHeight(
                                            if (
                                                dayIndex == lastDayIndex &&
                                                eventIndex == lastEventIndex
                                            ) {
                                                parentHeight
                                            } else {
                                                0
                                            }
                                        )
                                        // A click reports the event together with the day it
                                        // belongs to.
                                        setOnEventClick2 {
                                            listener?.onEventClick(
                                                event,
                                                day
                                            )
                                        }
                                        setOnActionClick {
                                            listener?.onDayClick(day)
                                        }

                                        // Shows the maintenance marker when the underlying
                                        // calendar DTO has a task association.
                                        maintenanceVisible ( event.dto.hasTaskAssociation())
                                    }
                                    .also { add(it) }
                            }
                            else -> {
                                EventModel2()
                                    .apply {
                                        id("day${dayIndex}_event${eventIndex}")
                                        eventName(event.name)
                                        eventTime(event.time)
                                        eventIsPast(event.isPast)
                                        eventIsCancelled(event.isCancelled)
                                        contentDescription(event.contentDescription)
                                        dividerVisibility(
                                            if (
                                                dayIndex == lastDayIndex &&
                                                eventIndex == lastEventIndex
                                            ) {
                                                parentHeight
                                            } else {
                                                0
                                            }
                                        )

                                        maintenanceVisible ( event.dto.hasTaskAssociation() )

                                        onEventClick { listener?.onEventClick(event, day) }
                                    }
                                    .also { add(it) }
                            }

                        }
                        when {
                            // Only today's first event is reported, which gives the position of
                            // the row that carries today's labels.
                            day.isToday &&
                            eventIndex == 0 -> {
                                listener?.onTodayPosition(modelIndex)
                            }
                        }
                        // Example: day A with two events, day B empty and today, and day C with
                        // one event produce models 0 and 1 for A, 2 for B (reported as today) and
                        // 3 for C. Model 3 gets parentHeight.
                        modelIndex++
                        eventIndex++

                    }
            }

        }

    }



    /**
     * The input to buildModels: the days in display order and a pixel height that only the last
     * row receives.
     */
    data class CommunityCalendarAgenda(
        val eventDays: List<EventDay>,
        @Px val parentHeight: Int,
    )

    /**
     * isToday and isPast drive the row flags and the today callback; buildModels never reads date.
     */
    data class EventDay(
        val date: LocalDate,
        val dayOfWeek: String,
        val dayOfMonth: String,
        val isToday: Boolean,
        val isPast: Boolean,
        val events: List<Event>,
    )

    /**
     * Keeps the raw DTO alongside preformatted strings; buildModels reads the DTO only to check
     * for a task association.
     */
    data class Event(
        val dto: CalendarEventDTO,
        val name: String,
        val time: String,
        val isPast: Boolean,
        val isCancelled: Boolean,
        val contentDescription: String,
    )

    /**
     * onEventClick and onDayClick fire from row clicks. onTodayPosition fires during buildModels,
     * with an index into the models being built.
     */
    interface AgendaListener {
        fun onEventClick(event: Event, day: EventDay)
        fun onDayClick(day: EventDay)
        fun onTodayPosition(position: Int)
    }


}
