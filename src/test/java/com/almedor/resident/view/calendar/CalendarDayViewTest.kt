package com.almedor.resident.view.calendar

import android.app.Application
import android.content.Context
import android.graphics.Paint
import android.view.ContextThemeWrapper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import android.widget.TextView
import app.session2.SessionStorage
import com.almedor.resident.R
import com.almedor.resident.view.calendar.CalendarDayView.CalendarEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.Date

/**
 * The day timeline of the community calendar: overlapping events share columns, a group of more
 * than four shows three events and a "+N more events" box, taps report what was tapped, and
 * today's timeline marks the current time.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CalendarDayViewTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Resident)

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // No account branding: BrandingTheme falls back to the text colour.
        val session = Proxy.newProxyInstance(SessionStorage::class.java.classLoader, arrayOf(SessionStorage::class.java)) { _, _, _ -> null } as SessionStorage
        startKoin { modules(module { single<Application> { app }; single<Context> { app }; single { session } }) }
    }

    @After
    fun tearDown() = stopKoin()

    private fun at(hour: Int, minute: Int = 0) = Date(2026 - 1900, 5, 1, hour, minute)

    /** The event boxes: the 24 hour labels come first, then the events in the order drawn. */
    private fun eventViews(view: CalendarDayView): List<TextView> {
        val timeline = view.getChildAt(0) as FrameLayout
        return (0 until timeline.childCount).map { timeline.getChildAt(it) }
            .filterIsInstance<TextView>().drop(24)
    }

    @Test
    fun aCrowdedHourShowsThreeEventsAndReportsTheRestFromTheMoreBox() {
        val view = CalendarDayView(context)
        val events = (1..6).map { CalendarEvent(eventId = "e$it", name = "Event $it", startTime = at(9, it), endTime = at(11)) } +
            CalendarEvent(eventId = "later", name = "Later", startTime = at(11), endTime = at(12)) +
            CalendarEvent(eventId = "allDay", name = "All day", isAllDay = true, startTime = at(0), endTime = at(23))
        var reported: List<CalendarEvent>? = null
        view.listener = object : CalendarDayView.Listener {
            override fun onMoreEventsClick(moreEvents: List<CalendarEvent>) { reported = moreEvents }
            override fun onEventClick(moreEvents: String?, calendarType: Int?) {}
        }
        view.setEvents(events)

        // Six overlapping events: the first three by start time, the "+3" box, then the event
        // that starts when the others end (no overlap); the all-day event is not on the timeline.
        val boxes = eventViews(view)
        assertEquals(listOf("Event 1", "Event 2", "Event 3", "+3 more events", "Later"), boxes.map { it.text.toString() })
        boxes[3].performClick()
        assertEquals(listOf("e4", "e5", "e6"), reported!!.map { it.eventId })
    }

    @Test
    fun tappingAnEventReportsItsIdAndCalendarTypeAndCancelledEventsAreStruckThrough() {
        val view = CalendarDayView(context)
        var tapped: Pair<String?, Int?>? = null
        view.listener = object : CalendarDayView.Listener {
            override fun onMoreEventsClick(moreEvents: List<CalendarEvent>) {}
            override fun onEventClick(moreEvents: String?, calendarType: Int?) { tapped = moreEvents to calendarType }
        }
        view.setEvents(listOf(
            CalendarEvent(eventId = "pool", name = "Pool", startTime = at(8), endTime = at(9), calendarType = 2, isCancelled = true),
            CalendarEvent(eventId = "gym", name = "Gym", startTime = at(8, 30), endTime = at(10))
        ))

        val (pool, gym) = eventViews(view)
        // Two overlapping events split the width into two columns.
        assertTrue(gym.leftMargin() > pool.leftMargin())
        assertTrue(pool.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals(0, gym.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
        pool.performClick()
        assertEquals("pool" to 2, tapped)
    }

    @Test
    fun todaysTimelineMarksTheCurrentTimeWithADotOnTheDividerAndALineAcrossTheEvents() {
        val view = CalendarDayView(context)
        // The first event decides: an all-day event today, as the seeded gutter cleaning.
        view.setEvents(listOf(CalendarEvent(eventId = "gutters", name = "Gutter cleaning", isAllDay = true, isToday = true,
            startTime = at(0), endTime = at(23, 59))))
        view.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)

        // The marker is drawn last, over the timeline; its day dot straddles the vertical divider
        // right of the hour labels and its time line runs from there to the edge.
        val timeline = view.getChildAt(0) as FrameLayout
        val marker = timeline.getChildAt(timeline.childCount - 1)
        val divider = timeline.getChildAt(1)
        val dayDot = marker.requireViewById<View>(R.id.calendar_current_day_dot)
        val timeLine = marker.requireViewById<View>(R.id.calendar_current_time_dot)
        assertTrue(dayDot.left < divider.left && dayDot.right > divider.right && dayDot.height > 0)
        assertTrue(timeLine.left == dayDot.right && timeLine.right == 1080 && timeLine.height > 0)
    }

    private fun TextView.leftMargin() = (layoutParams as FrameLayout.LayoutParams).leftMargin
}
