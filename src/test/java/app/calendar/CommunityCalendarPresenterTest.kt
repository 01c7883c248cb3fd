/*
 * Builds the community calendar presenter over the real CalendarEventsModelImpl, with a fake
 * CalendarApi that returns the same event list for any range. Storages the presenter only partly
 * uses are dynamic proxies that answer by method name. dayItems subscribes to the day and all-day
 * streams, then calls initialize and onDateSelected, and merges the last timed items with the last
 * all-day list. Times run in UTC and "now" is pinned, so day boundaries match the Z instants
 * asserted.
 */
package app.calendar

import app.api.AccountQuery
import app.api.CalendarEventsModelImpl
import app.api2.CalendarApi
import app.auth.support.ErrorParser
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.batchupload.BasePresenter
import app.branding.OptionalValue
import app.listmodels.ApiError
import app.session2.LoginSettingsStorage
import app.session2.SiteSettingsStorage
import app.viewmodel.ErrorViewModel
import com.almedor.resident.data.CalendarEventDTO
import com.almedor.resident.data.CommunityCalendarDTO
import com.almedor.resident.data.SiteSettingsV2DTO
import com.almedor.resident.view.calendar.CalendarDayView
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.Response
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.util.Date
import java.util.TimeZone

/**
 * The community calendar's day view, as its presenter builds it from the events of the selected
 * day: an event over several days is clipped to that day, and more than two all-day events fold
 * into the first one and a summary.
 */
class CommunityCalendarPresenterTest {
    /**
     * UTC, so a selected day's midnight equals the 00:00Z instants used in the asserts.
     */
    private val utc = TimeZone.getTimeZone("UTC")
    private val logger = ScrubbingLogger(LogRedactor(), null)
    private val errorParser = object : ErrorParser(false, logger) {
        override fun createError(type: Int): ApiError = ErrorViewModel(type)
        override fun createErrorWithMessage(type: Int, message: String?): ApiError = ErrorViewModel(type, message)
    }
    /**
     * Trampoline schedulers let each load finish inside onDateSelected, before the streams are
     * read.
     */
    private val dependencies = object : BasePresenter.Dependencies {
        override val pageSize = 20
        override val responseParser = ResponseParser(errorParser, logger)
        override val settings = errorParser
        override val ioScheduler: Scheduler = Schedulers.trampoline()
        override val uiScheduler: Scheduler = Schedulers.trampoline()
    }

    /**
     * A proxy for any interface: each call returns answer(method name), which is null unless the
     * caller says otherwise.
     */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any? = { null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
            answer(method.name)
        } as T

    private fun at(text: String) = Date.from(Instant.parse(text))

    /** The presenter over the app's calendar model, the backend answering [events] for every range. */
    private fun dayItems(day: LocalDate, vararg events: CalendarEventDTO): List<CalendarDayView.CalendarEvent> {
        val api = object : CalendarApi {
            // Single-event lookup is not exercised, so it never answers.
            override fun getCalendarEvent(eventId: String, calendarType: Int): Single<Response<CalendarEventDTO>> = Single.never()
            // The same events come back whatever the paging or date range, so the presenter alone
            // decides what falls on the day.
            override fun getCalendarEvents(top: Int?, skip: Int?, dateFrom: String?, dateTo: String?) =
                Single.just(Response.success(CommunityCalendarDTO(events.size, null, events.toList())))
        }
        // getRelay yields a subject already holding an empty value, so code that reads site
        // settings gets a value; every other call returns null.
        val siteSettings = fake<SiteSettingsStorage> { name ->
            if (name == "getRelay") BehaviorSubject.createDefault(OptionalValue<SiteSettingsV2DTO>(null)) else null
        }
        // Progress for any account never emits.
        val accounts = fake<AccountQuery> { name -> if (name == "getProgressFor") Observable.never<Any>() else null }
        val presenter = CommunityCalendarPresenter(
            CalendarEventsModelImpl(dependencies, api, fake()), accounts, fake<LoginSettingsStorage>(), siteSettings,
            SimpleDateFormat("HH:mm"), SimpleDateFormat("d"), { "" }, day, { at("2026-12-15T12:00:00Z") }, utc
        )
        // Subscribed before initialize, so no emission is missed.
        val items = presenter.dayEventItems.test()
        val allDay = presenter.allDayEventItems.test()
        presenter.initialize()
        presenter.onDateSelected(day)
        // Timed entries come from the day stream with all-day ones filtered out; the all-day list
        // is appended, or nothing if it never emitted.
        return items.values().last().filter { !it.isAllDay } + (allDay.values().lastOrNull() ?: emptyList())
    }

    @Test
    fun anEventOverSeveralDaysIsClippedToTheSelectedDay() {
        // Runs from 18:00 on the 14th to 10:00 on the 16th, so the 15th is a middle day: it is
        // shown from 00:00 to 23:59.
        val meeting = CalendarEventDTO(id = "ev-1", name = "Conference", startTime = at("2026-12-14T18:00:00Z"), endTime = at("2026-12-16T10:00:00Z"))
        // Starts at 20:00 on the selected day, so its own start is kept and it is cut at 23:59.
        val firstDay = CalendarEventDTO(id = "ev-2", name = "Move-in", startTime = at("2026-12-15T20:00:00Z"), endTime = at("2026-12-16T09:00:00Z"))

        val middle = dayItems(LocalDate.of(2026, 12, 15), meeting, firstDay)

        assertEquals(listOf(at("2026-12-15T00:00:00Z"), at("2026-12-15T20:00:00Z")), middle.map { it.startTime })
        // A clipped day ends at 23:59, not at the next midnight.
        assertEquals(listOf(at("2026-12-15T23:59:00Z"), at("2026-12-15T23:59:00Z")), middle.map { it.endTime })
        // on its last day it starts at midnight and ends at its own end
        val last = dayItems(LocalDate.of(2026, 12, 16), meeting)
        assertEquals(at("2026-12-16T00:00:00Z") to at("2026-12-16T10:00:00Z"), last.single().startTime to last.single().endTime)
    }

    @Test
    fun moreThanTwoAllDayEventsFoldIntoTheFirstAndASummary() {
        val day = LocalDate.of(2026, 12, 16)
        val allDay = (1..4).map {
            CalendarEventDTO(id = "ev-$it", name = "Cleaning $it", isAllDay = true, startTime = at("2026-12-16T00:00:00Z"), endTime = at("2026-12-17T00:00:00Z"))
        }

        // Two all-day events stay as they are.
        val two = dayItems(day, allDay[0], allDay[1])
        val four = dayItems(day, *allDay.toTypedArray())

        assertEquals(listOf("Cleaning 1", "Cleaning 2"), two.map { it.name })
        // With four events the first is kept and the other three fold into one summary entry,
        // whose childEvents keep their original order.
        assertEquals(listOf("Cleaning 1", "3 more events"), four.map { it.name })
        assertEquals(listOf("ev-2", "ev-3", "ev-4"), four[1].childEvents!!.map { it.eventId })
    }
}
