package com.almedor.resident.fragment.communityCalendar

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.provider.CalendarContract
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.SignedInApp.idleUntil
import com.almedor.resident.SignedInApp.open
import com.almedor.resident.SignedInApp.started
import com.almedor.resident.SignedInApp.tap
import com.almedor.resident.SignedInApp.texts
import app.notification.EntryStore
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
import java.time.YearMonth

/**
 * J45: the community calendar, opened on a month as a calendar push opens it, lists the month's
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
        val calendar = SignedInApp.loadSession(CommunityCalendarFragment.createIntent(app, YearMonth.of(2026, 12)))
        val agenda = calendar.findViewById<RecyclerView>(R.id.calendar_primary_list)!!

        // today (the real date) has a row of its own while it falls in the month shown
        val today = java.time.LocalDate.now().takeIf { YearMonth.from(it) == YearMonth.of(2026, 12) }
        idleUntil { texts(agenda).containsAll(listOf("Wed", "16", "Gutter cleaning", "All day") + listOfNotNull(today?.dayOfMonth?.toString())) }
        agenda.scrollToPosition(agenda.adapter!!.itemCount - 1)
        idleUntil { "Holiday party" in texts(agenda) }
        // one row a day with events, and today's; January's events are another month's
        assertEquals(setOfNotNull(16, 20, today?.dayOfMonth).size, agenda.adapter!!.itemCount)
        assertEquals("5:00 PM - 7:00 PM", texts(agenda).let { it[it.indexOf("Holiday party") + 1] })

        tap(calendar.screen, "Holiday party")
        val details = open(started())
        idleUntil { texts(details.screen).containsAll(listOf("Holiday party", "Sunday, Dec 20, 5:00 PM - 7:00 PM", "Clubhouse",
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
        assertEquals(java.time.Instant.parse("2026-12-20T17:00:00Z").toEpochMilli(), added.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0))
    }

    @Test
    fun aMaintenanceEventOpensItsRequestAndAnUnknownEventShowsTheError() {
        SignedInApp.signIn()
        // an "event updated" push routes to the calendar tab, the event's month, then the event
        val routes = GlobalContext.get().get<EntryStore>().loadEntries(PushTypeParser.parse("COMMUNITY_EVENT_UPDATED"),
            """{"AccountId":4100,"Id":"ev-504","CalendarType":2,"StartDateTime":"2027-01-12 15:00:00"}""") as List<Intent>
        assertEquals(YearMonth.of(2027, 1), routes[1].getBundleExtra(com.almedor.resident.activity.FragmentActivity.FRAGMENT_ARGS)?.getSerializable("yearMonth"))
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
