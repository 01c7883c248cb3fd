package com.almedor.resident.fragment.communityCalendar

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.CalendarContract
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.SignedInApp.idleUntil
import com.almedor.resident.SignedInApp.open
import com.almedor.resident.SignedInApp.started
import com.almedor.resident.SignedInApp.tap
import com.almedor.resident.SignedInApp.texts
import app.notification.EntryStore
import backend.CommunityRoutes
import app.util4.PushTypeParser
import com.almedor.resident.activity.requests.RequestActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/**
 * The community calendar, opened on a month as a calendar push opens it, lists the month's
 * events of the backend replacement in its agenda; an event's row opens its details, which add it
 * to the device's calendar. Then a maintenance event, as its push opens it (its request opens), and
 * an event the backend does not know.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityCalendarScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    @After fun tearDown() = SignedInApp.closeApp()

    private val app = RuntimeEnvironment.getApplication()
    private val Activity.screen: View get() = window.decorView

    @Test
    fun theAgendaOpensAnEventThatGoesToTheCalendar() {
        SignedInApp.signIn()
        // the seeded events fall on days counted from the backend's first day
        val gutterCleaning = SignedInApp.backend.today.plusDays(CommunityRoutes.GUTTER_CLEANING_DAY)
        val party = SignedInApp.backend.today.plusDays(CommunityRoutes.HOLIDAY_PARTY_DAY)
        val month = YearMonth.from(party)
        val calendar = SignedInApp.loadSession(CommunityCalendarFragment.createIntent(app, month))
        val agenda = calendar.findViewById<RecyclerView>(R.id.calendar_primary_list)!!

        // the party's month: a day's row shows its weekday and two-digit day; today (the real date) has a row of its own
        // while it falls in the month shown, and the gutter cleaning's day has one unless a month begins between it and the party
        val dayOfMonth = { day: LocalDate -> day.format(DateTimeFormatter.ofPattern("dd")) }
        val row = { day: LocalDate -> listOf(day.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.US), dayOfMonth(day)) }
        val days = listOf(LocalDate.now(), gutterCleaning, party).filter { YearMonth.from(it) == month }.toSet()
        val gutterRow = if (gutterCleaning in days) row(gutterCleaning) + listOf("Gutter cleaning", "All day") else listOf()
        idleUntil { texts(agenda).containsAll(gutterRow + (days - party).map(dayOfMonth)) }
        agenda.scrollToPosition(agenda.adapter!!.itemCount - 1)
        idleUntil { texts(agenda).containsAll(row(party) + "Holiday party") }
        // one row a day with events, and today's; the later events are another month's
        assertEquals(days.size, agenda.adapter!!.itemCount)
        assertEquals("5:00 PM - 7:00 PM", texts(agenda).let { it[it.indexOf("Holiday party") + 1] })
        // the month chips: the month shown is the one in the brand's blue, as the sort sheets' chosen chips
        calendar.findViewById<View>(R.id.calendar_frame)!!.performClick()
        val chips = { SignedInApp.views(calendar.findViewById(R.id.calendar_secondary_list)!!).filterIsInstance<Chip>() }
        idleUntil { chips().any { it.isSelected } }
        assertEquals(listOf(month.month.getDisplayName(TextStyle.SHORT, Locale.US)),
            chips().filter { it.currentTextColor == app.getColor(R.color.resident_primary) }.map { it.text.toString() })
        calendar.findViewById<View>(R.id.calendar_frame)!!.performClick()

        tap(calendar.screen, "Holiday party")
        val details = open(started())
        val partyDate = party.format(DateTimeFormatter.ofPattern("EEEE, MMM d", Locale.US))
        idleUntil { texts(details.screen).containsAll(listOf("Holiday party", "$partyDate, 5:00 PM - 7:00 PM", "Clubhouse",
            "Cocoa and cookies in the clubhouse.")) }
        details.findViewById<RecyclerView>(R.id.recycler_view)!!.let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        idleUntil { "party-flyer.pdf" in texts(details.screen) }
        assertFalse(texts(details.screen).contains(app.getString(R.string.p12cal_view_request)))

        // a calendar app takes the event
        val insert = Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event")
        shadowOf(app.packageManager).addResolveInfoForIntent(insert, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "calendar.app"; name = "Insert" }
        })
        tap(details.screen, app.getString(R.string.p12cal_add_to_calendar))
        val added = started()
        assertEquals(Intent.ACTION_INSERT, added.action)
        assertEquals("Holiday party", added.getStringExtra(CalendarContract.Events.TITLE))
        assertEquals(party.atTime(17, 0).toInstant(ZoneOffset.UTC).toEpochMilli(), added.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
    }

    @Test
    fun aMaintenanceEventOpensItsRequestAndAnUnknownEventShowsTheError() {
        SignedInApp.signIn()
        // an "event updated" push routes to the calendar tab, the event's month, then the event
        val day = SignedInApp.backend.today.plusDays(CommunityRoutes.PLUMBER_VISIT_DAY)
        val routes = GlobalContext.get().get<EntryStore>().loadEntries(PushTypeParser.parse("COMMUNITY_EVENT_UPDATED"),
            """{"AccountId":4100,"Id":"ev-504","CalendarType":2,"StartDateTime":"$day 15:00:00"}""") as List<Intent>
        assertEquals(YearMonth.from(day), routes[1].getBundleExtra(com.almedor.resident.activity.FragmentActivity.FRAGMENT_ARGS)?.getSerializable("yearMonth"))
        val visit = SignedInApp.loadSession(routes.last())
        idleUntil { texts(visit.screen).containsAll(listOf("Plumber visit", app.getString(R.string.p12cal_view_request))) }
        tap(visit.screen, app.getString(R.string.p12cal_view_request))
        val request = started()
        assertEquals(RequestActivity::class.java.name, request.component!!.className)
        assertEquals(4001L, request.getLongExtra("id", 0))

        // the same event under another calendar type is not found
        val shown = ShadowDialog.getShownDialogs().size
        val unknown = open(ViewCalendarEventFragment.createIntent(app, "ev-504", 1))
        // the error dialog of the failed load
        idleUntil { ShadowDialog.getShownDialogs().drop(shown).any { it.isShowing && "OK" in texts(it.window!!.decorView) } }
        assertFalse(texts(unknown.screen).contains("Plumber visit"))
    }
}
