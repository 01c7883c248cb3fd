package com.almedor.resident.fragment.requestScheduling

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.api2.TaskApi
import app.api2.TaskScheduleApi
import app.api2.LoginSettingsApi
import app.api2.SiteSettingsApi
import app.api2.UserUnitAgreementApi
import app.lease.AppointmentStatus
import app.lease.RequestStatusFilter
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.LoginSettingsStorage
import app.session2.MaintenanceSettingsStorage
import app.session2.SiteSettingsStorage
import com.almedor.resident.BackendRule
import com.almedor.resident.R
import com.almedor.resident.SignedInApp
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.activity.requests.NewRequestActivity
import com.almedor.resident.activity.requests.RequestActivity
import com.almedor.resident.activity.requests.signedInRetrofit
import com.almedor.resident.fragment.requests.NewRequestAttachmentsFragment
import com.almedor.resident.fragment.requests.maintenance.NewMaintenanceRequestAdditionalDetailsFragment
import com.almedor.resident.fragment.requests.maintenance.NewMaintenanceRequestDetailsFragment
import com.almedor.resident.fragment.requests.maintenance.NewMaintenanceRequestSubcategoryFragment
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Request scheduling through App's own Koin graph against the backend replacement: the availability
 * screen (ScheduleAvailabilityFragment), as the new-request wizard's additional-details step and
 * the request details' reschedule link open it, lists the backend's slots; the picked slot goes
 * with the submitted request, or reschedules the request; "none of these times work" is handed
 * back as such.
 */
@RunWith(RobolectricTestRunner::class)
class ScheduleAvailabilityScreenTest {
    companion object {
        @ClassRule @JvmField val backendRule = BackendRule()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val tasks by lazy { signedInRetrofit(SignedInApp.backend).create(TaskApi::class.java) }

    @After fun tearDown() = SignedInApp.closeApp()

    /**
     * Signed in on the resident's [lease] (first: Maple Court), as the lease picker leaves it, with
     * the lease's login and site settings stored as loading the session stores them.
     */
    private fun signIn(lease: Int = 0) {
        SignedInApp.signIn()
        val koin = GlobalContext.get()
        koin.get<ICurrentUserUnitAgreementStorage>().setAgreement(
            koin.get<UserUnitAgreementApi>().getUserUnitAgreements(null).blockingGet().body()!![lease])
        koin.get<LoginSettingsStorage>().setLoginSettings(koin.get<LoginSettingsApi>().getLoginSettings().blockingGet().body()!!)
        koin.get<SiteSettingsStorage>().setSiteSettings(koin.get<SiteSettingsApi>().getSiteSettings().blockingGet().body()!!)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper's clock run (pager scrolls, throttled taps) and the backend answer until [done]. */
    private fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Taps [id] under [root]; the wizard lets one step through per half second. */
    private fun tap(root: View, id: Int) {
        Thread.sleep(600)
        root.findViewById<View>(id)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    }

    private fun NewRequestActivity.page(): Fragment? = supportFragmentManager.fragments.singleOrNull { it.isResumed }

    private fun NewRequestActivity.pager() = findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.pager)!!

    private inline fun <reified T : Fragment> NewRequestActivity.step(): T = supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** The activity [host] started last, as the system hands it over. */
    private fun startedBy(host: Activity): Intent {
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        return shadowOf(host).nextStartedActivity
    }

    /** The availability screen [intent] opens, once the backend's slots for its day are listed. */
    private fun openAvailability(intent: Intent): FragmentActivity {
        assertEquals(ScheduleAvailabilityFragment::class.java.name, intent.getStringExtra(FragmentActivity.FRAGMENT_NAME))
        val screen = SignedInApp.open(intent) as FragmentActivity
        val slots = screen.findViewById<RecyclerView>(R.id.listRecycler)!!
        waitUntil {
            slots.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            slots.layout(0, 0, 1080, slots.measuredHeight)
            slots.childCount > 0
        }
        return screen
    }

    /** Picks the shown day's first slot and saves: the screen hands the pick back. */
    private fun FragmentActivity.pickFirstSlotAndSave(): Intent {
        val slot = findViewById<RecyclerView>(R.id.listRecycler)!!.getChildAt(0)
        generateSequence(slot) { (it as? ViewGroup)?.getChildAt(0) }.first { it.hasOnClickListeners() }.performClick()
        idle()
        assertTrue(findViewById<View>(R.id.optionsButton)!!.isEnabled)
        findViewById<View>(R.id.optionsButton)!!.performClick()
        assertTrue(isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        return shadowOf(this).resultIntent
    }

    private fun offeredSlots(subcategory: Long) = signedInRetrofit(SignedInApp.backend).create(TaskScheduleApi::class.java)
        .getTimeSlots(subcategory).blockingGet().body()!!.flatMap { it.timeSlots.orEmpty() }

    private fun openRequests() =
        tasks.getTasks("CreatedInstant desc", RequestStatusFilter.OPEN.code, 20, 0, false).blockingGet().body()!!

    @Test
    fun theWholeWizardSubmitsTheRequestWithItsFileAndPickedTime() {
        signIn()
        val wizard = SignedInApp.open(NewRequestActivity.createIntent(app)) as NewRequestActivity
        // The type step asks the maintenance settings, which let the additional-details step in.
        waitUntil { GlobalContext.get().get<MaintenanceSettingsStorage>().getMaintenanceSettings() != null }
        tap(wizard.page()!!.requireView(), R.id.firstCard)
        waitUntil { wizard.page() is NewMaintenanceRequestSubcategoryFragment }
        val grid = wizard.page()!!.requireView().findViewById<GridLayout>(R.id.panel_grid)!!
        waitUntil { grid.childCount == 4 }
        Thread.sleep(600)
        grid.getChildAt(0).performClick() // Plumbing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        for ((text, field, next) in listOf(Triple("Leaking shower", R.id.content, R.id.submit),
                Triple("Water under the tub", R.id.inputEditText, R.id.actionButton))) {
            waitUntil { wizard.page()?.view?.findViewById<EditText>(field)?.isShown == true }
            wizard.page()!!.requireView().findViewById<EditText>(field)!!.setText(text)
            tap(wizard.page()!!.requireView(), next)
        }

        // Attachments: a photo from the request's file source, then on.
        waitUntil { wizard.page() is NewRequestAttachmentsFragment }
        val attachments = wizard.step<NewRequestAttachmentsFragment>().requireView()
        tap(attachments, R.id.positive_button)
        val photo = File(app.cacheDir, "leak.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3)) }
        shadowOf(wizard).receiveResult(startedBy(wizard), Activity.RESULT_OK,
            Intent().putStringArrayListExtra("newFiles", arrayListOf(photo.path)))
        idle()
        tap(attachments, R.id.negative_button)

        // Additional details: the availability is asked whether entry is allowed (pets answered) or not.
        waitUntil { wizard.pager().currentItem == 5 }
        val details = wizard.step<NewMaintenanceRequestAdditionalDetailsFragment>().requireView()
        tap(details, R.id.first_card)
        tap(details, R.id.fourth_card)
        assertTrue(details.findViewById<View>(R.id.footer_layout)!!.isShown)
        tap(details, R.id.second_card)
        assertTrue(details.findViewById<View>(R.id.footer_layout)!!.isShown)
        assertTrue(!details.findViewById<View>(R.id.confirm_button)!!.isEnabled)
        // "None of these times work for me" comes back as such; a slot picked after it replaces it.
        tap(details, R.id.footer_subtitle)
        val none = startedBy(wizard)
        val noneScreen = openAvailability(none)
        noneScreen.findViewById<View>(R.id.optionsSecondRow)!!.performClick()
        idle()
        noneScreen.findViewById<View>(R.id.optionsButton)!!.performClick()
        shadowOf(wizard).receiveResult(none, Activity.RESULT_OK, shadowOf(noneScreen).resultIntent)
        idle()
        assertEquals("None of these times work for me", details.findViewById<TextView>(R.id.footer_subtitle)!!.text.toString())
        tap(details, R.id.footer_subtitle)
        val availability = startedBy(wizard)
        val picked = openAvailability(availability).pickFirstSlotAndSave()
        shadowOf(wizard).receiveResult(availability, Activity.RESULT_OK, picked)
        idle()
        assertTrue(details.findViewById<View>(R.id.confirm_button)!!.isEnabled)
        tap(details, R.id.confirm_button)

        waitUntil { wizard.pager().currentItem == 6 }
        val review = wizard.step<NewMaintenanceRequestDetailsFragment>().requireView()
        // The review lists the attached photo in place of its empty attachments field.
        assertTrue(!review.findViewById<View>(R.id.requestAttachments)!!.isShown)
        assertEquals(1, review.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.itemList)!!.adapter!!.itemCount)
        tap(review, R.id.saveButton)
        waitUntil { wizard.isFinishing }

        val request = openRequests().single { it.shortDescription == "Leaking shower" }
        assertEquals(listOf("leak.jpg"), request.attachments!!.map { it.originalFileName })
        assertEquals(false, request.isEntryPermitted)
        assertEquals(AppointmentStatus.PENDING.statusId, request.taskRequestedTime!!.status)
        assertEquals(ScheduleAvailabilityFragment.parseResult(Activity.RESULT_OK, picked)!!.first!!.startTime,
            request.taskRequestedTime!!.startDateTime)
    }

    @Test
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    fun rescheduleFromTheDetailsSendsThePickedSlot() {
        // The second lease's open request, whose asked-for time the office declined, asking for another.
        signIn(lease = 1)
        val tasks = signedInRetrofit(SignedInApp.backend, leaseId = 66002).create(TaskApi::class.java)
        val request = tasks.getTasks("CreatedInstant desc", RequestStatusFilter.OPEN.code, 20, 0, false).blockingGet().body()!!.single()
        val id = request.id
        val declined = request.taskRequestedTime!!
        assertEquals(AppointmentStatus.DECLINED_WITH_RESCHEDULE.statusId, declined.status)
        val details = SignedInApp.open(RequestActivity.createIntent(app, id))
        waitUntil { details.findViewById<View>(R.id.rescheduleAvailability)?.isShown == true }
        details.findViewById<View>(R.id.rescheduleAvailability)!!.performClick()

        val availability = startedBy(details)
        val screen = openAvailability(availability)
        // Previous day is disabled only on today, so on the first offered day (tomorrow) it works and
        // is drawn so (blue), as Next day.
        val icon = { id: Int -> screen.findViewById<android.widget.ImageButton>(id)!!.let { it.imageTintList!!.getColorForState(it.drawableState, 0) } }
        assertTrue(screen.findViewById<View>(R.id.first_button)!!.isEnabled)
        assertEquals(app.getColor(R.color.resident_primary), icon(R.id.first_button))
        assertEquals(app.getColor(R.color.resident_primary), icon(R.id.second_button))
        // With the calendar open, every slot of a day with two or more lies whole in the list.
        assertTrue(screen.findViewById<View>(R.id.calendar_container)!!.isShown)
        val slots = screen.findViewById<RecyclerView>(R.id.listRecycler)!!
        repeat(7) {
            if (slots.adapter!!.itemCount < 2) screen.findViewById<View>(R.id.second_button)!!.performClick()
            slots.requestLayout()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        assertTrue(slots.adapter!!.itemCount >= 2)
        assertEquals(slots.adapter!!.itemCount, (0 until slots.childCount).count { slots.getChildAt(it).bottom <= slots.height })
        val picked = screen.pickFirstSlotAndSave()
        val slot = ScheduleAvailabilityFragment.parseResult(Activity.RESULT_OK, picked)!!.first!!
        shadowOf(details).receiveResult(availability, Activity.RESULT_OK, picked)
        waitUntil { tasks.getTask(id).blockingGet().body()!!.taskRequestedTime!!.startDateTime == slot.startTime }
        assertEquals(AppointmentStatus.PENDING.statusId, tasks.getTask(id).blockingGet().body()!!.taskRequestedTime!!.status)
    }

    @Test
    fun noTimesWorkIsHandedBackWithoutASlotAndABackOutChangesNothing() {
        signIn()
        val intent = ScheduleAvailabilityFragment.createIntent(app, 8L, null, null)
        val screen = openAvailability(intent)
        val save = screen.findViewById<View>(R.id.optionsButton)!!
        assertTrue(!save.isEnabled) // nothing picked yet
        screen.findViewById<View>(R.id.optionsSecondRow)!!.performClick()
        idle()
        assertTrue(save.isEnabled)
        save.performClick()
        val result = ScheduleAvailabilityFragment.parseResult(shadowOf(screen).resultCode, shadowOf(screen).resultIntent)!!
        assertNull(result.first)
        assertEquals(true, result.second)

        assertNull(ScheduleAvailabilityFragment.parseResult(Activity.RESULT_CANCELED, null))
    }

    @Test
    fun theDetailsStepOpenedFromTheReviewHandsBackNoTimesWork() {
        signIn()
        // The review's scheduling field opens the step on its own, with "none of these times work" answered.
        val step = SignedInApp.open(NewMaintenanceRequestAdditionalDetailsFragment.createIntent(app, false, true, null, null, ""))
        step.findViewById<View>(R.id.confirm_button)!!.performClick()
        idle()
        val result = NewMaintenanceRequestAdditionalDetailsFragment.parseResult(shadowOf(step).resultCode, shadowOf(step).resultIntent)!!
        assertEquals(true, result.noTimesWork)
    }
}
