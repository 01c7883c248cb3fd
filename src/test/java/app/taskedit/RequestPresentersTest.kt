/*
 * Drives the request list, new-request, review, update, availability and reschedule presenters
 * over reflective fakes and PublishSubjects, then checks what each sends to its fakes and what it
 * emits. The fake helper returns what the answer lambda gives for a method name, otherwise
 * Observable.never() for Observable-returning methods and null for the rest, so unanswered streams
 * stay silent instead of null. Subjects let a test push a load status or a result at a chosen
 * moment and watch the presenter react step by step. Host keeps the wizard task in memory and
 * applies each update function, so a test reads back what a page wrote.
 */
package app.taskedit

import app.api.AccountQuery
import app.api.BillingQuery
import app.api.PairQuery
import app.api.ScheduledTimeSlotApi
import app.core.FeatureFlagManager2
import app.lease.RequestStatusFilter
import app.lease.TaskSortOption
import app.requestschedule.RequestSchedulePresenter
import app.session2.LoginSettingsStorage
import app.session2.SessionStorage
import app.session2.SiteSettingsStorage
import app.store.BaseListener
import com.almedor.resident.data.FileDTO
import com.almedor.resident.data.LocalFileDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.data.ResidentScheduledDayDTO
import com.almedor.resident.data.ResidentScheduledTimeSlotDTO
import com.almedor.resident.view.epoxy.controllers.ScheduleRequestSlotsViewController
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.File
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The request presenters as the screens drive them, over fake models. */
class RequestPresentersTest {

    /** An interface whose methods answer from [answers] by name (Observable.never() for streams). */
    private inline fun <reified T> fake(calls: MutableList<String> = mutableListOf(), noinline answers: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args ->
            calls += m.name
            // A proxy passes null args for a method with no parameters, hence the empty array;
            // never() for an unanswered Observable keeps subscribers waiting rather than handing
            // them null.
            answers(m.name, args ?: emptyArray()) ?: if (m.returnType == Observable::class.java) Observable.never<Any>() else null
        } as T

    /**
     * task is a var so updateSavedState can replace it with the result of each update function;
     * stateEvents never emits.
     */
    private class Host(var task: ModifyTaskDTO) : BaseListener<ModifyTaskDTO> {
        override val savedState get() = task
        override val stateEvents: Observable<ModifyTaskDTO> get() = Observable.never()
        override fun updateSavedState(update: (ModifyTaskDTO) -> ModifyTaskDTO) { task = update(task) }
        override fun handleExit() {}
        override fun emitClose() {}
    }

    @Test
    fun requestListQueriesOnlyOnceFilterAndSortAreSet() {
        val asked = mutableListOf<Any?>()
        // createBill records every argument it gets and answers with a Controllable fake.
        val list = TaskListPresenter(SimpleDateFormat("MMM d"), fake<BillingQuery> { name, args ->
            if (name == "createBill") { asked.addAll(args); fake<app.presenter.base.Controllable>() } else null
        })
        list.setPreferences(RequestStatusFilter.OPEN)
        // With only the filter set, createDataSource returns null without calling createBill.
        assertNull(list.createDataSource())
        list.setReminder(TaskSortOption.STATUS)
        list.createDataSource()
        // Exactly one createBill call, with the filter first and the sort second.
        assertEquals(listOf(RequestStatusFilter.OPEN, TaskSortOption.STATUS), asked)
    }

    @Test
    fun newRequestUploadsFilesBeforeSubmittingTheTask() {
        // Save status comes from the saver, upload status and uploaded files from the uploader,
        // each pushed by hand below.
        val saveStatus = PublishSubject.create<Int>()
        val uploadStatus = PublishSubject.create<Int>()
        val uploaded = PublishSubject.create<List<FileDTO>>()
        val submitted = mutableListOf<Any?>()
        val toUpload = mutableListOf<Any?>()
        // getBillSummary returns this saver: load gives the save status and update records each
        // task submitted.
        val saver = fake<app.presenter.base.UpdatableResult> { name, args ->
            when (name) { "load" -> saveStatus; "update" -> { submitted.add(args[0]); Unit }; else -> null }
        }
        // load gives the upload status, result the uploaded files, and update records each file
        // list handed over.
        val uploader = fake<app.batchupload.BatchUploadHost> { name, args ->
            when (name) { "load" -> uploadStatus; "result" -> uploaded; "update" -> { toUpload.add(args[0]); Unit }; else -> null }
        }
        // getPairById answers Pair(9L, uploader); the 9 shows up again as state.uploadId.
        val page = TaskEditPresenter(
            fake<BillingQuery> { name, _ -> if (name == "getBillSummary") saver else null },
            fake<PairQuery> { name, _ -> if (name == "getPairById") Pair(9L, uploader) else null },
            fake<SessionStorage>(), fake<FeatureFlagManager2>(),
        )
        val file = LocalFileDTO(File("leak.jpg"), 10)
        val host = Host(ModifyTaskDTO(categoryId = 1L, title = "Leak", filesToUpload = mutableListOf(file)))
        page.setWizardHost(host)
        page.onRefresh()
        // Subscribed after onRefresh; checked below to complete only once the save status emits.
        val done = page.pageModel.test()

        // resetStep hands the pending files to the uploader first; nothing is submitted until the
        // upload reports back.
        page.resetStep()
        assertEquals(listOf(mutableListOf(file)), toUpload)
        assertTrue(submitted.isEmpty())
        assertEquals(9L, page.state.uploadId)

        val stored = FileDTO(id = 4L)
        // This test emits the stored files before the upload status; status 1 then submits the
        // task with those files in filesUploaded and the title kept.
        uploaded.onNext(listOf(stored))
        uploadStatus.onNext(1)
        assertEquals(listOf(stored), (submitted.last() as ModifyTaskDTO).filesUploaded)
        assertEquals("Leak", (submitted.last() as ModifyTaskDTO).title)
        // Submitting alone does not finish the page; the save status that follows does.
        done.assertNotComplete()
        saveStatus.onNext(1)
        done.assertComplete()
    }

    @Test
    fun reviewPageWritesAnswersIntoTheWizardTask() {
        // All four fakes are bare, so every call on them returns null or never() and only the
        // host's task changes.
        val page = TaskEditPresenter(fake(), fake(), fake(), fake())
        val host = Host(ModifyTaskDTO(categoryId = 1L))
        page.setWizardHost(host)
        // As the checks show, setContactName fills title, setNotes description, setConfirmed
        // noTimesWork and setRemind hasPermissionToEnter, and page.title reads the title back.
        page.setContactName("Leak")
        page.setNotes("Under the sink")
        page.setConfirmed(true)
        page.setRemind(false)
        assertEquals("Leak", host.task.title)
        assertEquals("Under the sink", host.task.description)
        assertEquals(true, host.task.noTimesWork)
        assertEquals(false, host.task.hasPermissionToEnter)
        assertEquals("Leak", page.title)
    }

    @Test
    fun requestUpdateKeepsFiveFilesAndNeedsTextOrAFile() {
        val update = TaskDetailsPresenter(fake(), fake())
        // Both streams are subscribed before any change so their values record each step.
        val canSave = update.observeFiles().test()
        val belowCap = update.reauthenticate().test()
        // Text of spaces only does not count as text for saving.
        update.setDescription("  ")
        // Seven files go in and only the first five are kept.
        update.setAttachments(MutableList(7) { LocalFileDTO(File("p$it.jpg"), 10) })
        assertEquals(5, update.getAttachments().size)
        // false first, then true once the files arrive, with the blank text unchanged.
        assertEquals(listOf(false, true), canSave.values())
        // With five files held, the last value of belowCap is false.
        assertEquals(false, belowCap.values().last())
        update.setAttachments(mutableListOf())
        update.setDescription("Still dripping")
        // With the files gone, the text alone is enough for canSave to end true.
        assertEquals("Still dripping", update.state.newUpdate.comment)
        assertTrue(canSave.values().last())
    }

    /**
     * Takes local midnight of the date in the system zone, so the presenter's dates line up with
     * LocalDate values.
     */
    private fun day(date: LocalDate, vararg slots: ResidentScheduledTimeSlotDTO) =
        ResidentScheduledDayDTO(date = Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()), timeSlots = slots.toList())

    @Test
    fun availabilityMovesToTheFirstDayWithSlotsAndGatesSubmit() {
        // A fixed today is passed to the presenter, so the checks do not depend on the clock.
        val today = LocalDate.of(2026, 3, 10)
        val slot = ResidentScheduledTimeSlotDTO(startTime = Date(1_000L))
        // Each fake answers only the one call named in its lambda.
        val presenter = RequestSchedulePresenter(
            fake<ScheduledTimeSlotApi> { name, _ -> if (name == "getTimeSlot") fake<app.presenter.base.Pausable>() else null },
            fake<AccountQuery> { name, _ -> if (name == "getAccount") fake<app.presenter.base.StoppableResult>() else null },
            fake<SiteSettingsStorage> { name, _ -> if (name == "getRelay") io.reactivex.rxjava3.subjects.BehaviorSubject.create<Any>() else null },
            fake<LoginSettingsStorage>(),
            SimpleDateFormat("MMM d, yyyy"), SimpleDateFormat("EEEE"), today,
        )
        // Subscribed before data arrives so the last values follow each step.
        val submit = presenter.getSubmitEnabledStream().test()
        val slots = presenter.getTimeSlotsStream().test()
        // Days 2 and 45 after today each hold one slot; loadData then moves the current date to
        // day 2, the first day with slots.
        presenter.setAvailableSlots(listOf(day(today.plusDays(2), slot), day(today.plusDays(45), slot)))
        presenter.loadData()

        assertEquals(today.plusDays(2), presenter.getCurrentDate())
        assertTrue(presenter.isSelectable(today.plusDays(2)))
        assertFalse(presenter.isSelectable(today.plusDays(1)))
        // Day 45 has a slot yet is not selectable; day 1 has none and is not selectable either.
        assertFalse(presenter.isSelectable(today.plusDays(45)))
        assertEquals(false, submit.values().last())

        // Selects the single slot the stream shows for the current day, which turns submit on.
        presenter.selectTimeSlot(slots.values().last().slots.single())
        assertEquals(true, submit.values().last())
        assertSame(slot, presenter.getSelectedTimeSlot())
        // Clearing drops the selected slot, after which isRequestingSlot reports true.
        presenter.clearSelection()
        assertNull(presenter.getSelectedTimeSlot())
        assertTrue(presenter.isRequestingSlot())
    }

    @Test
    fun rescheduleSendsThePickedSlotForTheTaskOnce() {
        val status = PublishSubject.create<Int>()
        val sent = mutableListOf<Any?>()
        val request = fake<app.presenter.base.Updatable> { name, _ -> if (name == "load") status else null }
        // modifyTimeSlot records its request and returns an Updatable whose load gives the status
        // subject.
        val presenter = TaskSchedulingPresenter(
            fake(),
            fake<ScheduledTimeSlotApi> { name, args -> if (name == "modifyTimeSlot") { sent.add(args[0]); request } else null },
            fake(), fake(),
        )
        val saved = presenter.observeSaveState().test()
        val busy = presenter.observeTitle().test()
        // setId comes first so the request carries task 5.
        presenter.setId(5L)
        val slot = ResidentScheduledTimeSlotDTO(startTime = Date(1_000L))
        presenter.setTimeSlot(slot)
        // The same slot twice while the first request is pending sends only one request, as
        // sent.single() checks.
        presenter.setTimeSlot(slot)
        assertEquals(5L, (sent.single() as com.almedor.resident.data.ModifyResidentScheduledTimeSlotDTO).taskId)
        // observeTitle emits true while the request is pending.
        assertEquals(true, busy.values().last())
        // Status 1 ends the request: one save emission and the busy value back to false.
        status.onNext(1)
        assertEquals(1, saved.values().size)
        assertEquals(false, busy.values().last())
        // a slot picked after that reschedule finished is sent too
        presenter.setTimeSlot(ResidentScheduledTimeSlotDTO(startTime = Date(2_000L)))
        // Both start times are sent, in order, once the first request has finished.
        assertEquals(listOf(Date(1_000L), Date(2_000L)),
            sent.map { (it as com.almedor.resident.data.ModifyResidentScheduledTimeSlotDTO).startDateTime })
    }
}
