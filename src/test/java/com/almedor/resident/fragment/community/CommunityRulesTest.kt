/*
 * Checks the rules behind the community screens against a loopback BackendServer, signed in by
 * default as lease 66001. JUnit makes a new instance for each test, so every test gets its own
 * server and Retrofit, and tearDown stops Koin and closes that server afterwards. The badge test
 * reads the app's presenters through Koin and takes their first answer with firstResult. The other
 * tests call the Retrofit interfaces directly and block on each reply to read its code or body.
 */
package com.almedor.resident.fragment.community

import app.api.GroupQuery
import app.api.LeaseQuery
import app.api2.CalendarApi
import app.api2.ViolationApi
import app.lease.ActivitySortOption
import app.lease.ViolationStageFilter
import backend.BackendServer
import backend.CommunityRoutes
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.data.ModifyViolationDTO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The rules the community screens rest on, through the app's own models and API interfaces against
 * the backend replacement: the badge counts (unread announcements, unresolved violations), the
 * violation tabs' stage filters and sort, a message's refusals, and the calendar's date range.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CommunityRulesTest {
    private val backend = BackendServer.start()
    private val retrofit = signedInRetrofit(backend)

    @After
    fun tearDown() {
        stopKoin()
        backend.close()
    }

    /**
     * Calls load, subscribes to the result stream, calls stop, and then drains the main looper
     * until a value arrives. The unchecked cast trusts the caller's T, so a wrong type fails only
     * where the caller uses the value.
     */
    private fun <T> firstResult(load: () -> app.presenter.base.StoppableResult): T {
        val result = load()
        var value: Any? = null
        result.result().subscribe { value = it }
        result.stop()
        idleUntil { value != null }
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @Test
    fun badgeCountsComeFromTheTotalCountHeader() {
        startKoin { modules(baseActivityModule(), communityModels(retrofit)) }
        val koin = GlobalContext.get()
        // LeaseQuery is bound to the announcements presenter. Two is the unread count,
        // announcements 301 and 302.
        assertEquals(2, firstResult<Int> { koin.get<LeaseQuery>().getLeaseList() })
        // GroupQuery is bound to the violations presenter. One is the unresolved count: 401 counts
        // and 402 is resolved.
        assertEquals(1, firstResult<Int> { koin.get<GroupQuery>().getGroupList() })
    }

    @Test
    fun theStageFiltersSplitResolvedFromUnresolvedAndTheSortOrderHolds() {
        val api = retrofit.create(ViolationApi::class.java)
        // The body!! makes a missing body fail the test instead of returning an empty list.
        val ids = { filter: ViolationStageFilter, sort: ActivitySortOption ->
            api.getViolations(filter.oDataFilter, sort.label, 20, 0, true).blockingGet().body()!!.map { it.id }
        }
        assertEquals(listOf(401L), ids(ViolationStageFilter.UNRESOLVED, ActivitySortOption.NEWEST))
        assertEquals(listOf(402L), ids(ViolationStageFilter.RESOLVED, ActivitySortOption.NEWEST))
        // With no filter both violations come back, and OLDEST puts 402 first, so 402 is the older
        // of the two despite its higher id.
        assertEquals(listOf(402L, 401L), api.getViolations(null, ActivitySortOption.OLDEST.label, 20, 0, true)
            .blockingGet().body()!!.map { it.id })
        // Another lease holds none of these.
        val other = signedInRetrofit(backend, 66002).create(ViolationApi::class.java)
        assertEquals(0, other.getViolations(null, ActivitySortOption.NEWEST.label, 20, 0, true).blockingGet().body()!!.size)
        // The other lease gets 404 rather than a refusal, so nothing tells it that violation 401
        // exists.
        assertEquals(404, other.getViolation(401).blockingGet().code())
    }

    @Test
    fun aMessageNeedsTextOrAFileAndAResolvedViolationTakesNone() {
        val api = retrofit.create(ViolationApi::class.java)
        // Whitespace-only text counts as no text, so this message has neither text nor a file.
        assertEquals(422, api.updateViolation(401, ModifyViolationDTO(401, "  ")).blockingGet().code())
        // Violation 402 is resolved, so even a message with real text is refused.
        assertEquals(422, api.updateViolation(402, ModifyViolationDTO(402, "Done")).blockingGet().code())
        val sent = api.updateViolation(401, ModifyViolationDTO(401, "The bikes are in the bike room now.")).blockingGet()
        assertEquals(true, sent.body())
    }

    @Test
    fun calendarEventsAreThoseOverlappingTheAskedRange() {
        val api = retrofit.create(CalendarApi::class.java)
        // from the gutter cleaning's day to the end of the party's: the board meeting and the plumber's visit come later
        val day = { days: Long -> "${backend.today.plusDays(days)}T00:00:00" }
        // The end bound is the start of the day after the party, so the party's whole day falls
        // inside the range.
        val range = api.getCalendarEvents(null, null, day(CommunityRoutes.GUTTER_CLEANING_DAY), day(CommunityRoutes.HOLIDAY_PARTY_DAY + 1))
            .blockingGet().body()!!
        assertEquals(listOf("Gutter cleaning", "Holiday party"), range.calendarEvents!!.map { it.name })
        // The count matches the two listed events, so events outside the range are not counted.
        assertEquals(2, range.count)
        val event = api.getCalendarEvent("ev-502", 1).blockingGet().body()!!
        assertEquals("Board meeting", event.name)
        // The second argument is the calendar type, and ev-502 under type 2 is not found.
        assertEquals(404, api.getCalendarEvent("ev-502", 2).blockingGet().code())
    }
}
