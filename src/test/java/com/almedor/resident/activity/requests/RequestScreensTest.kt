/*
 * Runs RequestActivity in Robolectric against a BackendServer started for each test instance,
 * using the app's own Koin modules from requestsModules. A signed-in, synchronous TaskApi lets the
 * test seed data and read results back. open() creates a fresh task on the backend first, then
 * starts Koin and opens the activity on that task's id, so each test sees its own request. The
 * tests switch tabs through the TabLayout, idle the main looper after each action, and check both
 * what the screens show and what the backend then holds.
 */
package com.almedor.resident.activity.requests

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.api2.TaskApi
import app.api2.TaskScheduleApi
import app.lease.AppointmentStatus
import app.taskedit.TimeSlotView
import org.koin.androidx.viewmodel.ext.android.getViewModel
import backend.BackendServer
import com.almedor.resident.R
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.data.ModifyTaskUpdateDTO
import com.almedor.resident.fragment.requests.RequestUpdatesFragment
import com.almedor.resident.fragment.requests.ViewRequestFragment
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A request opened from the list (RequestActivity) shows its details from the backend
 * replacement on its first tab, takes a new appointment time (the details screen's presenter
 * reschedules it and shows it pending), and on its second tab its updates, where a comment typed
 * and sent reaches the backend and joins the timeline; a closed request's updates offer a new
 * request instead of the comment box (and the backend refuses a comment on it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RequestScreensTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own backend, closed in
     * tearDown after Koin stops.
     */
    private val backend = BackendServer.start()
    /**
     * The default call adapter is synchronous, so calls on this API run at once on the test thread
     * and blockingGet only unwraps the result.
     */
    private val tasks = signedInRetrofit(backend).create(TaskApi::class.java)

    @After
    fun tearDown() {
        stopKoin()
        backend.close()
    }

    private fun open(): RequestActivity {
        // The task must exist before the activity opens on its id; body()!! throws if the create
        // call returns no body.
        val id = tasks.createTask(ModifyTaskDTO(1684, "Leaking shower", "Water under the tub", subCategoryId = 8)).blockingGet().body()!!.id
        startKoin { modules(requestsModules(backend)) }
        val activity = Robolectric.buildActivity(RequestActivity::class.java,
            RequestActivity.createIntent(RuntimeEnvironment.getApplication(), id)).setup().get()
        // Idling lets the screen's backend calls and their results reach the views before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Text of every shown TextView in the window, depth first; hidden views are left out, so
     * content on an unselected tab does not count.
     */
    private fun RequestActivity.texts() = viewsOf<TextView>(window.decorView).filter { it.isShown }.map { it.text.toString() }

    @Test
    fun detailsShowTheRequestFromTheBackend() {
        val activity = open()
        assertTrue(activity.supportFragmentManager.fragments.single() is ViewRequestFragment)
        val texts = activity.texts()
        assertTrue(texts.toString(), "Leaking shower" in texts)
        assertTrue(texts.toString(), "Water under the tub" in texts)
        // A newly created task shows the label of the NEW work order status.
        assertTrue(texts.toString(), activity.getString(app.lease.WorkOrderStatus.NEW.labelRes) in texts)
    }

    @Test
    fun aCommentSentOnTheUpdatesTabReachesTheBackendAndJoinsTheTimeline() {
        val activity = open()
        // Selecting tab 1 moves the pager to page 1, where the RequestUpdatesFragment lives.
        activity.findViewById<TabLayout>(R.id.tabs)!!.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, activity.findViewById<ViewPager2>(R.id.pager)!!.currentItem)
        val updates = activity.supportFragmentManager.fragments.first { it is RequestUpdatesFragment }.requireView()

        updates.findViewById<EditText>(R.id.input)!!.setText("The plumber can come in")
        // Typing text is enough to enable the send view.
        assertTrue(updates.findViewById<android.view.View>(R.id.sendView)!!.isEnabled)
        updates.findViewById<android.view.View>(R.id.sendView)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // The activity's id extra is the task open() created; it reads 0 only if the extra is
        // missing.
        val id = activity.intent.getLongExtra("id", 0)
        // Read back from the backend, the history lists the sent comment ahead of the task's
        // original description; afterwards the input is cleared and the timeline, the RecyclerView
        // not using R.id.list, holds both entries.
        assertEquals(listOf("The plumber can come in", "Water under the tub"),
            tasks.getTaskHistories(id, false, 10, 0, false).blockingGet().body()!!.map { it.comments })
        assertEquals("", updates.findViewById<EditText>(R.id.input)!!.text.toString())
        val timeline = viewsOf<RecyclerView>(updates).first { it.id != R.id.list }
        assertEquals(2, timeline.adapter!!.itemCount)
    }

    @Test
    fun anUpdatesPhotoAndPdfShowSideBySideAsThumbnails() {
        val activity = open()
        val id = activity.intent.getLongExtra("id", 0)
        val files = listOf("leak.jpg" to "Image", "invoice.pdf" to "PDF").mapIndexed { i, (name, type) ->
            FileDTO(id = 9100L + i, fileType = type, originalFileName = name, baseUrl = backend.url, physicalFileName = name) }
        tasks.createTaskUpdate(ModifyTaskUpdateDTO(taskId = id, comment = "Photo and invoice", filesUploaded = files.toMutableList())).blockingGet()
        activity.findViewById<TabLayout>(R.id.tabs)!!.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val updates = activity.supportFragmentManager.fragments.first { it is RequestUpdatesFragment }.requireView()
        // Measured and laid out at 1080 by 1920 so the thumbnails' child views get sizes and
        // positions to check.
        updates.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        updates.layout(0, 0, 1080, 1920)

        // Picks the itemList holding exactly two items, the update just created.
        val thumbnails = viewsOf<RecyclerView>(updates).single { it.id == R.id.itemList && it.adapter?.itemCount == 2 }
        assertEquals(2, thumbnails.childCount)
        // Side by side means both children are laid out with a height above 0 and a right edge
        // inside the list's width.
        assertTrue((0 until 2).map { thumbnails.getChildAt(it) }.all { it.height > 0 && it.right <= thumbnails.width })
    }

    @Test
    fun aClosedRequestsUpdatesOfferANewRequestInsteadOfTheCommentBox() {
        // There is no open() here: this test opens a request already on the backend instead of
        // creating one, so it starts Koin itself.
        startKoin { modules(requestsModules(backend)) }
        val closed = 4001L // the seeded resident's closed request on the first lease
        val activity = Robolectric.buildActivity(RequestActivity::class.java,
            RequestActivity.createIntent(RuntimeEnvironment.getApplication(), closed)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<TabLayout>(R.id.tabs)!!.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val updates = activity.supportFragmentManager.fragments.first { it is RequestUpdatesFragment }.requireView()

        // For a closed request the comment input is hidden and the header says the request is
        // closed.
        assertFalse(updates.findViewById<android.view.View>(R.id.input)!!.isShown)
        assertEquals("This request is closed", updates.findViewById<TextView>(R.id.headerView)!!.text.toString())
        updates.findViewById<android.view.View>(R.id.newRequestButton)!!.performClick()
        // The new request button starts NewRequestActivity; Robolectric records the intent rather
        // than launching it.
        assertEquals(NewRequestActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // A comment posted straight to the backend on the closed request is refused with HTTP 422.
        assertEquals(422, tasks.createTaskUpdate(ModifyTaskUpdateDTO(taskId = closed, comment = "Still dripping")).blockingGet().code())
    }

    @Test
    fun aPickedTimeSlotReschedulesTheRequestAndShowsPending() {
        val activity = open()
        val id = activity.intent.getLongExtra("id", 0)
        // The first slot of the first group the schedule API returns for 8.
        val slot = signedInRetrofit(backend).create(TaskScheduleApi::class.java).getTimeSlots(8).blockingGet().body()!!
            .first().timeSlots!!.first()
        val details = activity.supportFragmentManager.fragments.single() as ViewRequestFragment
        // Setting the slot through the details fragment's view model is what triggers the
        // reschedule.
        details.getViewModel<TimeSlotView.TimeSlotViewBase>().setTimeSlot(slot)
        shadowOf(Looper.getMainLooper()).idle()

        // The backend now holds the slot's start time with the pending status id, and the pending
        // message is shown on screen.
        val requested = tasks.getTask(id).blockingGet().body()!!.taskRequestedTime!!
        assertEquals(slot.startTime to AppointmentStatus.PENDING.statusId, requested.startDateTime to requested.status)
        assertTrue(activity.texts().toString(), activity.getString(AppointmentStatus.PENDING.messageRes) in activity.texts())
    }

}
