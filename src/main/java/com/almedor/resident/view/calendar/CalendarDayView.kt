/*
 * Renders one day as a vertically scrolling timeline: setEvents clears the single child and
 * rebuilds a tall FrameLayout with 24 hour rows, each with a label and dividers, then places each
 * timed event as an absolutely positioned TextView whose top margin and height come from its start
 * and end time. Events are sorted by start, then later end first, then creation time, and grouped
 * with the not-yet-placed events they overlap. Each group shares the width beside the labels in up
 * to four columns, with a "+N more events" box in the fourth column when a group has more than
 * four. Taps go to the optional listener, and after a rebuild the view scrolls to now, the first
 * event, or the top.
 */
package com.almedor.resident.view.calendar

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.NestedScrollView
import app.ui.binding.DividerPairBinding
import app.branding.BrandingTheme
import com.almedor.resident.data.CalendarEventDTO
import tracking.onViewClick
import tracking.setTextSafely
import app.ui.helpers.dpToPxFromView
import java.util.Date
import com.almedor.resident.R
import app.epoxy.getThemeAttrData

/**
 * Daily timeline of events laid out by hour
 */
class CalendarDayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NestedScrollView(context, attrs, defStyleAttr)
{
    /**
     * Every size here is passed through dpToPxFromView before use. HOUR_IN_PX is the height of one
     * hour row, so the day is 24 × 140 = 3360 tall before conversion.
     */
    companion object
    {
        private const val HOUR_IN_PX = 140
        private const val MIN_EVENT_HEIGHT_IN_PX = 30
        private const val MAX_EVENTS_PER_ROW = 4
        private const val EVENT_BASE_POSITION_MEASUREMENT = 90
        private const val TIME_TEXT_WIDTH = 80
        private const val TIME_TEXT_OFFSET = 10
        private const val TIME_TEXT_HEIGHT = 120
        private const val TEXT_MARGIN = 8
        private const val VERTICAL_DIVIDER_WIDTH = 2
        private const val HORIZONTAL_DIVIDER_HEIGHT = 2
        private const val DIVIDER_HEIGHT = 12
        private const val DAY_OFFSET = 5
        private const val HOURS_PER_DAY = 24
    }

    /**
     * Intervals are half-open, so an event ending at 10:00 and one starting at 10:00 do not
     * overlap. A missing time gives false, so an event with a null start or end joins no group and
     * is not drawn. An event whose end is not after its start does not overlap itself either.
     */
    private fun overlaps(event1: CalendarEvent, event2: CalendarEvent): Boolean
    {
        val start1 = event1.startTime ?: return false
        val end1 = event1.endTime ?: return false
        val start2 = event2.startTime ?: return false
        val end2 = event2.endTime ?: return false

        // Overlaps if each event starts before the other ends
        return start1 < end2 && start2 < end1
    }

    /**
     * Equality covers all fields, and the set of placed events in buildTimeline relies on it.
     * createdDateTime is used only as the last sort key, and calendarType is only passed back
     * through onEventClick.
     */
    data class CalendarEvent(
        val eventId: String? = null,
        val childEvents: List<CalendarEvent>? = null,
        val startTime: Date? = null,
        val endTime: Date? = null,
        val createdDateTime: Date? = null,
        val isAllDay: Boolean = false,
        val name: String? = null,
        val isToday: Boolean = false,
        val isPast: Boolean = false,
        val isCancelled: Boolean = false,
        val contentDescription: String = "",
        val calendarType: Int = 0
    )
    {
        /**
         * Carries only the start, end, all-day flag and name; every other field is dropped.
         */
        val toDto: CalendarEventDTO get() = CalendarEventDTO(startTime = startTime, endTime = endTime, isAllDay = isAllDay, name = name)

        /**
         * Spells out every field under the name Event instead of the data class's generated form.
         */
        override fun toString(): String =
            "Event(eventId=$eventId, childEvents=$childEvents, startTime=$startTime, endTime=$endTime, " +
                "createdDateTime=$createdDateTime, isAllDay=$isAllDay, name=$name, isToday=$isToday, " +
                "isPast=$isPast, isCancelled=$isCancelled, contentDescription=$contentDescription, " +
                "calendarType=$calendarType)"
    }


    /**
     * Receives taps from the event boxes and the "+N more" box; with no listener set, taps still
     * reach onViewClick but go no further.
     */
    interface Listener
    {
        /**
         * Called when a more events item is clicked.
         * @param moreEvents The overlapping events that are not drawn individually.
         */
        fun onMoreEventsClick(moreEvents: List<CalendarEvent>)

        /**
         * Called when an event is clicked.
         * @param moreEvents The id of the clicked event.
         * @param calendarType The calendar type of the clicked event.
         */
        fun onEventClick(moreEvents: String?, calendarType: Int?)
    }

    /**
     * Replaces the whole timeline on every call. Clearing must come first because a
     * NestedScrollView may host only one direct child, and adding a second container would throw.
     */
    fun setEvents(events: List<CalendarEvent>)
    {
        clearEvents()
        buildTimeline(events)
    }

    private fun clearEvents()
    {
        removeAllViews()
    }

    private fun buildTimeline(events: List<CalendarEvent>)
    {
        // Create a container with full height
        val timelineContainer = FrameLayout(context).apply {
            // The height is 24 × HOUR_IN_PX = 3360 before conversion, so every hour row and every
            // event top fits inside.
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, dpToPxFromView(HOUR_IN_PX * HOURS_PER_DAY))
        }

        // Add hour labels
        for (hour in 0 until HOURS_PER_DAY)
        {
            val hourView = TextView(context).apply {
                // Turns the 0–23 hour into a 12-hour label: 0 gives AM 12:00, 9 gives AM 9:00, 12
                // gives PM 12:00 and 15 gives PM 3:00.
                val hourText =  when (hour)
                {
                    0 -> "AM\n12:00"
                    in 1..11 -> "AM\n$hour:00"
                    12 -> "PM\n12:00"
                    else -> "PM\n${hour - 12}:00"
                }

                setTextSafely(hourText)
                layoutParams = FrameLayout.LayoutParams(
                    dpToPxFromView(TIME_TEXT_WIDTH),
                    dpToPxFromView(TIME_TEXT_HEIGHT)
                ).apply {
                    // Each label starts at the top of its hour row, for example 3 × 140 = 420 for
                    // 3:00.
                    topMargin = this@CalendarDayView.dpToPxFromView(hour * HOUR_IN_PX)
                }
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                setPadding(dpToPxFromView(TEXT_MARGIN), dpToPxFromView(0), dpToPxFromView(TEXT_MARGIN), dpToPxFromView(TEXT_MARGIN))
                setTextColor((context.getThemeAttrData(R.attr.rsb_text_body_medium)))
                setTextAppearance(R.style.rsb_alertDescription)
            }
            timelineContainer.addView(hourView)

            // A vertical line one hour tall just right of the label column; the 24 of them stack
            // into one continuous rule between the labels and the events.
            val divider = View(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    dpToPxFromView(VERTICAL_DIVIDER_WIDTH),
                    dpToPxFromView(HOUR_IN_PX)
                ).apply {
                    topMargin = this@CalendarDayView.dpToPxFromView(hour * HOUR_IN_PX)
                    leftMargin = this@CalendarDayView.dpToPxFromView(TIME_TEXT_WIDTH)
                }
                setBackgroundColor((context.getThemeAttrData(R.attr.meeting_page_border)))
            }
            timelineContainer.addView(divider)

            // A horizontal rule at the top of each hour. It starts TIME_TEXT_OFFSET left of the
            // vertical line, so it reaches slightly into the label column, and runs to the right
            // edge.
            val hrDivider = View(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    MATCH_PARENT,
                    dpToPxFromView(HORIZONTAL_DIVIDER_HEIGHT)
                ).apply {
                    topMargin = this@CalendarDayView.dpToPxFromView(hour * HOUR_IN_PX)
                    leftMargin = this@CalendarDayView.dpToPxFromView(TIME_TEXT_WIDTH - TIME_TEXT_OFFSET)
                }
                setBackgroundColor((context.getThemeAttrData(R.attr.meeting_page_border)))
            }
            timelineContainer.addView(hrDivider)
        }

        // Add events that are not all-day
        val eventsNotAllDay = events.filter{ !it.isAllDay }
        // Orders by start time ascending, then later end first, then earlier creation time.
        // compareValues puts null values before any date.
        val sortedEvents = eventsNotAllDay.sortedWith(
            CreatedTimeTieComparator(
                EndTimeTieComparator(
                    StartTimeComparator()
                )
            )
        )
        // Holds the events already placed. Because it compares data-class values, an identical
        // copy is skipped by the outer loop once its twin has been placed.
        val processedEvent = mutableSetOf<CalendarEvent>()

        for (event in sortedEvents){
            if(processedEvent.contains(event)) continue

            // The group is every event not yet placed that overlaps this one, including itself, and
            // filter keeps the sorted order. It is not transitive: if A overlaps B and B overlaps C,
            // C does not join A's group.
            val overlappingEvents = sortedEvents.filter { overlaps(it,  event) && !processedEvent.contains(it) }

            // Uses the same start, reversed-end and creation-time order as the outer sort, so the
            // earliest event comes first and, on equal starts, the longest.
            val sortedOverlapping = overlappingEvents.sortedWith(
                CreatedTimeTieBreakComparator(
                    EndTimeTieBreakComparator(
                        StartTimeSortComparator()
                    )
                )
            )

            // Marking the whole group as placed stops later passes from drawing these events
            // again, even when they also overlap events further on.
            processedEvent.addAll(sortedOverlapping)

            // Events without a positive time span have nothing to lay out
            if (sortedOverlapping.isEmpty()) continue

            // This is the space for event columns: the display width minus 20 pixels and minus the
            // converted EVENT_BASE_POSITION_MEASUREMENT. It is based on the display width, not on
            // this view's own width.
            val screenWidth = (context.resources.displayMetrics.widthPixels - 20
                    - (dpToPxFromView(EVENT_BASE_POSITION_MEASUREMENT)))
            // Columns start after the label column, the vertical divider and one text margin.
            val baseXPosition = (dpToPxFromView(TIME_TEXT_WIDTH)) +
                    (dpToPxFromView(VERTICAL_DIVIDER_WIDTH)) + (dpToPxFromView(TEXT_MARGIN))

            val eventCount = sortedOverlapping.size
            // A group of 6 gets 4 columns, each screenWidth / 4 wide, while a group of 2 gets two
            // halves. Integer division drops any remainder.
            val columnsCount = if (eventCount > 4) 4 else eventCount
            val eventWidth = (screenWidth / columnsCount)

            // With more than four events, the first three in sorted order get boxes and the fourth
            // column holds a summary; for example, 6 events show 3 boxes plus "+3 more events". A
            // group of exactly four takes the else branch and every event gets a column.
            if(eventCount> MAX_EVENTS_PER_ROW){
                val eventCountToDraw = eventCount - 3
                val visibleEvents = sortedOverlapping.take(3)

                visibleEvents.forEachIndexed { index, nextEvent ->
                    addEventView(context, timelineContainer, nextEvent, index, eventWidth, baseXPosition)
                }

                // The summary box takes its top and height from the last event of the group, which
                // has the latest start among them.
                val lastEvent = sortedOverlapping.lastOrNull() ?: continue
                val startTime = lastEvent.startTime ?: continue
                val endTime = lastEvent.endTime ?: continue
                // Uses the same position and height arithmetic as addEventView, but applied to the
                // last event.
                val startTimeHour = dpToPxFromView(startTime.hours * HOUR_IN_PX + (startTime.minutes * HOUR_IN_PX / 60)) + dpToPxFromView(TIME_TEXT_OFFSET)
                val endTimeHour = (endTime.hours * HOUR_IN_PX + (endTime.minutes * HOUR_IN_PX / 60))
                var height = dpToPxFromView(endTimeHour) - dpToPxFromView(TEXT_MARGIN) - startTimeHour

                // Make sure there's a minimal visible height (at least 30dp)
                if (height < dpToPxFromView(MIN_EVENT_HEIGHT_IN_PX)) height = dpToPxFromView(MIN_EVENT_HEIGHT_IN_PX)
                val materialTextView = TextView(context).apply {
                    setTextSafely("+" + eventCountToDraw + " more events")
                    textAlignment = View.TEXT_ALIGNMENT_CENTER
                    setTextAppearance(R.style.rsb_smallText)

                    layoutParams = FrameLayout.LayoutParams(
                        (eventWidth - dpToPxFromView(TEXT_MARGIN)),
                        height
                    ).apply {
                        topMargin = startTimeHour
                        // Fourth column: baseXPosition + 3 × eventWidth, which matches index 3 in
                        // addEventView.
                        leftMargin = baseXPosition + (eventWidth * 3)
                    }
                }

                // mutate gives this box its own drawable, so setColor does not recolour other
                // views that use rounded_rectangle.
                val drawable = ContextCompat.getDrawable(context, R.drawable.rounded_rectangle)?.mutate() as GradientDrawable
                val primaryColor: Int
                // The box is dimmed with the translucent brand colour when the last event is past;
                // otherwise it uses the full brand colour.
                if (lastEvent.isPast) {
                    primaryColor = BrandingTheme().translucentColor
                    drawable.setColor(primaryColor)
                } else{
                    primaryColor = BrandingTheme().brandColor
                    drawable.setColor(primaryColor)
                }

                materialTextView.background = drawable
                materialTextView.setPadding(
                    materialTextView.dpToPxFromView(TEXT_MARGIN / 2),
                    materialTextView.dpToPxFromView(TEXT_MARGIN / 2),
                    materialTextView.dpToPxFromView(TEXT_MARGIN / 2),
                    materialTextView.dpToPxFromView(TEXT_MARGIN / 2)
                )
                materialTextView.isClickable = true

                // Passes the whole group; moreEventsClicked removes the three drawn events before
                // notifying the listener.
                materialTextView.setOnClickListener {
                    moreEventsClicked(sortedOverlapping, it)
                }

                timelineContainer.addView(materialTextView)
            } else {
                sortedOverlapping.forEachIndexed { index, nextEvent ->
                    addEventView(context, timelineContainer, nextEvent, index, eventWidth, baseXPosition)
                }
            }
        }

        // Add the container to the scroll view
        addView(timelineContainer)

        // Scroll to the current time when the first event is today, otherwise to the first event or the top
        if (events.isNotEmpty())
        {
            // Only the first event of the input list, all-day events included, decides whether
            // this is today.
            val todayEvent = events[0]
            if(todayEvent.isToday){
                val currentHour = Date()
                // Uses the same hour-and-minute arithmetic as event tops, but without
                // TIME_TEXT_OFFSET; for example, 14:45 gives 14 × 140 + 105 = 2065 before
                // conversion.
                val currentPos = dpToPxFromView(currentHour.hours * HOUR_IN_PX + (currentHour.minutes * HOUR_IN_PX / 60))
                // Add a current time marker
                val hourInflater = DividerPairBinding.inflate(LayoutInflater.from(context))
                val inflaterLayout = hourInflater.root
                // The marker row is DIVIDER_HEIGHT tall and lifted by DAY_OFFSET, so it straddles
                // the current-time position instead of hanging below it.
                inflaterLayout.layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, dpToPxFromView(DIVIDER_HEIGHT)).apply {
                    topMargin = currentPos - this@CalendarDayView.dpToPxFromView(DAY_OFFSET)
                }

                val primaryColor = BrandingTheme().brandColor
                val calendarCurrentDayDot = hourInflater.root.requireViewById<View>(R.id.calendar_current_day_dot)
                val calendarCurrentTimeDot = hourInflater.root.requireViewById<View>(R.id.calendar_current_time_dot)
                // Wrapping and mutating gives each dot its own drawable, so the brand tint leaves
                // other users of that background unchanged.
                calendarCurrentDayDot.background = DrawableCompat.wrap(calendarCurrentDayDot.background).mutate()
                DrawableCompat.setTint(calendarCurrentDayDot.background, primaryColor)
                calendarCurrentTimeDot.background = DrawableCompat.wrap(calendarCurrentTimeDot.background).mutate()
                DrawableCompat.setTint(calendarCurrentTimeDot.background, primaryColor)

                timelineContainer.addView(hourInflater.root)

                // Scroll to current time after a short delay
                postDelayed({
                    scrollToOffset(currentPos)
                }, 50)
            } else {
                postDelayed({
                    scrollToFirstEvent(events)
                }, 50)
            }
        } else {
            postDelayed({
                scrollToTop()
            }, 50)
        }
    }

    private fun scrollToTop()
    {
        scrollToOffset(0)
    }

    /**
     * Scrolls to the whole hour of the first event in input order, which is not necessarily the
     * earliest event. Minutes are ignored, so 9:45 scrolls nine hour rows down. Nothing happens if
     * that event has no start time.
     */
    private fun scrollToFirstEvent(events: List<CalendarEvent>)
    {
        val sorted = events.first()
        val startTime = sorted.startTime ?: return
        scrollToOffset(startTime.hours * dpToPxFromView(HOUR_IN_PX))
    }

    /**
     * Only the vertical position changes; the horizontal offset stays 0.
     */
    private fun scrollToOffset(yOffset: Int)
    {
        smoothScrollTo(0, yOffset)
    }

    var listener: Listener? = null

    /**
     * Returns without drawing when the event lacks a start or an end. The top is the start offset
     * plus TIME_TEXT_OFFSET, and the height runs to the end offset minus TEXT_MARGIN, with
     * MIN_EVENT_HEIGHT_IN_PX as a floor. For example, 9:30–10:15 gives a top of 1330 + 10 and a
     * height of about 1435 − 8 − 1340 = 87 before conversion. minutes × 140 / 60 truncates, so 7
     * minutes give 16.
     */
    private fun addEventView(context: Context, timelineContainer: FrameLayout, nextEvent: CalendarEvent, index: Int, eventWidth: Int, baseXPosition: Int)
    {
        val startTime = nextEvent.startTime ?: return
        val endTime = nextEvent.endTime ?: return
        val startTimeHour =
            dpToPxFromView(startTime.hours * HOUR_IN_PX + (startTime.minutes * HOUR_IN_PX / 60)) + dpToPxFromView(TIME_TEXT_OFFSET)
        val endTimeHour = (endTime.hours * HOUR_IN_PX + (endTime.minutes * HOUR_IN_PX / 60))
        var height = dpToPxFromView(endTimeHour) - dpToPxFromView(TEXT_MARGIN) - startTimeHour
        // Make sure there's a minimal visible height (at least 30dp)
        if (height < dpToPxFromView(MIN_EVENT_HEIGHT_IN_PX)) height = dpToPxFromView(MIN_EVENT_HEIGHT_IN_PX)

        // Index 0 sits at baseXPosition, and each later index moves one eventWidth to the right.
        val xPosition: Int = baseXPosition + (index * eventWidth)

        val materialTextView = TextView(context).apply {
            setTextSafely(nextEvent.name ?: "")
            setTextColor((context.getThemeAttrData(R.attr.rsb_text_body_medium)))
            // The width is one column less TEXT_MARGIN, which leaves a gap before the next column.
            layoutParams = FrameLayout.LayoutParams(
                (eventWidth - dpToPxFromView(TEXT_MARGIN)),
                height
            ).apply {
                topMargin = startTimeHour
                leftMargin = xPosition
            }
        }

        val drawable = ContextCompat.getDrawable(context, R.drawable.rounded_rectangle)?.mutate() as GradientDrawable
        val primaryColor: Int
        if (nextEvent.isPast) {
            primaryColor = BrandingTheme().translucentColor
            drawable.setColor(primaryColor)
        } else{
            primaryColor = BrandingTheme().brandColor
            drawable.setColor(primaryColor)
        }

        // Strike-through is set for cancelled events and cleared otherwise; all other paint flags
        // stay as they are.
        materialTextView.paintFlags = when{
            nextEvent.isCancelled-> {
                materialTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }
            else-> {
               materialTextView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }
        }
        materialTextView.setTextAppearance(R.style.rsb_smallText)
        materialTextView.background = drawable
        materialTextView.setPadding(
            materialTextView.dpToPxFromView(TEXT_MARGIN / 2),
            materialTextView.dpToPxFromView(TEXT_MARGIN / 2),
            materialTextView.dpToPxFromView(TEXT_MARGIN / 2),
            materialTextView.dpToPxFromView(TEXT_MARGIN / 2)
        )
        // Accessibility services read the event's own contentDescription, which defaults to an
        // empty string.
        materialTextView.contentDescription = nextEvent.contentDescription
        materialTextView.isClickable = true

        materialTextView.setOnClickListener {
            eventClicked(nextEvent, it)
        }

        // Add the event view to the timeline container
        timelineContainer.addView(materialTextView)
    }

    /**
     * Drops the first three events, which are the ones drawn as boxes, so the listener receives
     * only the hidden ones; a group of 6 delivers 3.
     */
    private fun moreEventsClicked(moreEvents:List<CalendarEvent>, view: View)
    {
        view.onViewClick()
        listener?.onMoreEventsClick(moreEvents.drop(3))
    }
    /**
     * Forwards only the event's id and calendar type, not the event itself; eventId may be null.
     */
    private fun eventClicked(eventId:CalendarEvent, view: View)
    {
        view.onViewClick()
        listener?.onEventClick(eventId.eventId, eventId.calendarType)
    }
}
