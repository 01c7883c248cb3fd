/*
 * Runs CalendarEventsModelImpl and TaskRepository against hand-made fakes with trampoline
 * schedulers, so the work happens on the test thread before each assert. The first test records
 * the arguments each calendar getter passes to getCalendarEvents. The second counts getTasks reads
 * by status code to show that a list is cached per filter and that creating a task reloads only
 * the open list.
 */
package app.api

import app.api2.CalendarApi
import app.api2.TaskApi
import app.auth.support.ErrorParser
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.batchupload.BasePresenter
import app.lease.RequestStatusFilter
import app.lease.TaskSortOption
import app.listmodels.ApiError
import app.session2.ICurrentUserUnitAgreementStorage
import app.session2.SessionStorage
import app.viewmodel.ErrorViewModel
import com.almedor.resident.data.CalendarEventDTO
import com.almedor.resident.data.CommunityCalendarDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.data.TaskDTO
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import retrofit2.Response
import java.lang.reflect.Proxy

/**
 * The calendar model behind the dashboard and the community calendar, and the task model behind
 * the request lists: which request each getter sends and when a cached list is read again.
 */
class CalendarAndTaskModelsTest {
    /**
     * The logger has no second collaborator, and the error parser turns each error type, with or
     * without a message, into an ErrorViewModel.
     */
    private val logger = ScrubbingLogger(LogRedactor(), null)
    private val errorParser = object : ErrorParser(false, logger) {
        override fun createError(type: Int): ApiError = ErrorViewModel(type)
        override fun createErrorWithMessage(type: Int, message: String?): ApiError = ErrorViewModel(type, message)
    }
    private val parser = ResponseParser(errorParser, logger)
    /**
     * Trampoline schedulers run scheduled work right away on the calling thread, so no waiting is
     * needed.
     */
    private val dependencies = object : BasePresenter.Dependencies {
        override val pageSize = 20
        override val responseParser = parser
        override val settings = errorParser
        override val ioScheduler: Scheduler = Schedulers.trampoline()
        override val uiScheduler: Scheduler = Schedulers.trampoline()
    }

    /** An interface whose calls answer null, except those [answer] handles. */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: emptyArray())
        } as T

    @Test
    fun dashboardAsksTheFirstThreeEventsWhileTheCalendarDayAndMonthAskTheWholeRange() {
        val requests = mutableListOf<List<Any?>>()
        val api = object : CalendarApi {
            // This test does not use getCalendarEvent; Single.never() never emits, so no response
            // ever needs parsing.
            override fun getCalendarEvent(eventId: String, calendarType: Int): Single<Response<CalendarEventDTO>> =
                Single.never()

            // Records the four query arguments of each call, in order: top, skip, dateFrom,
            // dateTo.
            override fun getCalendarEvents(top: Int?, skip: Int?, dateFrom: String?, dateTo: String?): Single<Response<CommunityCalendarDTO>> {
                requests += listOf(top, skip, dateFrom, dateTo)
                return Single.never()
            }
        }
        val model: MessageQuery = CalendarEventsModelImpl(dependencies, api, fake())

        // The dashboard getter asks for top 3 from skip 0. The day getter (getMessagesBy) and the
        // month getter (sendMessage) send null for both, so they get the whole range.
        model.getMessageThread("2026-01-01", "2026-02-01").stop()
        model.getMessagesBy("2026-01-05", "2026-01-06").stop()
        model.sendMessage("2026-01-01", "2026-02-01").stop()

        assertEquals(
            listOf(
                listOf(3, 0, "2026-01-01", "2026-02-01"),
                listOf(null, null, "2026-01-05", "2026-01-06"),
                listOf(null, null, "2026-01-01", "2026-02-01"),
            ),
            requests,
        )
    }

    @Test
    fun requestListsAreCachedPerFilterAndANewRequestReloadsOnlyTheOpenOnes() {
        val listReads = mutableListOf<Int>()
        // args[1] is the status code getTasks is called with; the final assert compares it with
        // RequestStatusFilter.OPEN.code.
        val api = fake<TaskApi> { name, args ->
            when (name) {
                "getTasks" -> {
                    listReads += args[1] as Int
                    Single.just(Response.success(emptyList<TaskDTO>()))
                }
                "createTask" -> Single.just(Response.success(TaskDTO(id = 7)))
                else -> null
            }
        }
        // The collaborators that are not needed are null-answering fakes, and the page size is 20.
        val tasks: BillingQuery = TaskRepository(api, fake<SessionStorage>(), Schedulers.trampoline(), Schedulers.trampoline(), fake<ICurrentUserUnitAgreementStorage>(), parser, 20)

        val open = tasks.createBill(RequestStatusFilter.OPEN, TaskSortOption.DATE)
        val all = tasks.createBill(RequestStatusFilter.ALL, TaskSortOption.DATE)
        // Asking for OPEN again returns the same object, while ALL gets its own; the cache is
        // keyed by filter.
        assertSame(open, tasks.createBillBatch(RequestStatusFilter.OPEN))
        assertNotSame(open, all)
        open.stop()
        all.stop()
        // The reads caused by creating the two lists are cleared, so only the reads that follow
        // the new task get counted.
        listReads.clear()

        // Creating a task reloads the OPEN list once and leaves the cached ALL list alone.
        tasks.getBillSummary().update(ModifyTaskDTO(categoryId = 3, title = "Leaking tap"))

        assertEquals(listOf(RequestStatusFilter.OPEN.code), listReads)
    }
}
