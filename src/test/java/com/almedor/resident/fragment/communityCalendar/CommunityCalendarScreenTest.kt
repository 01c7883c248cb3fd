package com.almedor.resident.fragment.communityCalendar

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.SignedInApp.idleUntil
import com.almedor.resident.SignedInApp.texts
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.YearMonth

/**
 * J45: the community calendar, opened on a month as a calendar push opens it, lists the month's
 * events of the backend replacement in its agenda, today's row first.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityCalendarScreenTest {
    companion object {
        @BeforeClass @JvmStatic fun start() = SignedInApp.start()
        @AfterClass @JvmStatic fun stop() = SignedInApp.stop()
    }

    @After
    fun tearDown() {
        SignedInApp.closeAll()
        stopKoin()
    }

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theAgendaListsTheMonthsEvents() {
        SignedInApp.signIn()
        val calendar = SignedInApp.loadSession(CommunityCalendarFragment.createIntent(app, YearMonth.of(2026, 12)))
        val screen: View = calendar.window.decorView
        val agenda = calendar.findViewById<RecyclerView>(R.id.calendar_primary_list)!!

        idleUntil { texts(agenda).containsAll(listOf("Tue", "15", "Wed", "16", "Gutter cleaning")) }
        agenda.scrollToPosition(agenda.adapter!!.itemCount - 1)
        idleUntil { "Holiday party" in texts(agenda) }
        // today's row, then one row a day with events; January's board meeting is another month's
        assertEquals(3, agenda.adapter!!.itemCount)
        assertEquals("5:00 PM - 7:00 PM", texts(agenda).let { it[it.indexOf("Holiday party") + 1] })
    }
}
