/*
 * Exercises the maintenance-request repository and its Retrofit APIs against a fresh backend
 * server for each test. Requests are signed in with the seeded authorization code, and a client
 * interceptor adds the token and lease header. Repository sources follow one order: subscribe to
 * the pausable source, then call stop() or load() to make it run. A refusal comes back as a status
 * from the saver and as a handle from getProgressFor.
 */
package app.api

import app.api2.MaintenanceSettingsApi
import app.api2.TaskApi
import app.api2.TaskScheduleApi
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.batchupload.UploadProgressSource
import app.lease.RequestStatusFilter
import app.lease.TaskSortOption
import app.network.di.MoshiProvider
import app.network.http.MoshiErrorParser
import app.session2.MaintenanceSettingsStorage
import backend.BackendServer
import com.almedor.resident.activity.answering
import com.almedor.resident.data.MaintenanceSettingsDTO
import com.almedor.resident.data.ModifyResidentScheduledTimeSlotDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.data.ModifyTaskUpdateDTO
import com.almedor.resident.data.TaskDTO
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * The rules the request screens rest on, through the app's TaskRepository and its APIs against the backend
 * replacement: the wizard's settings load, a created request joins the open list (refused without
 * a subcategory), a comment needs text, and a requested time must be one of the offered slots.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TaskRepositoryTest {
    /**
     * A new server is made for each test instance and closed after each test, so a request created
     * in one test never appears in another's lists.
     */
    private val backend = BackendServer.start()
    private val moshi = MoshiProvider.createMoshi()
    private val logger = ScrubbingLogger(LogRedactor(), null)
    private val parser = ResponseParser(MoshiErrorParser(logger, moshi), logger)

    @After
    fun tearDown() = backend.close()

    /** The seeded resident's signed-in API on lease 66001. */
    private fun retrofit(): Retrofit {
        val http = OkHttpClient.Builder().followRedirects(false).build()
        // A 45-character verifier; the redirect-free client lets the code be read from the
        // Location header.
        val code = seededAuthorizationCode(backend.url, http, "abc".repeat(15))
        // Redeems the code directly and keeps only the access token from the JSON reply.
        val token = http.newCall(Request.Builder().url(backend.url + "connect/token").post(
            FormBody.Builder().add("grant_type", "authorization_code").add("client_id", "resident-android")
                .add("code", code.code).add("code_verifier", code.codeVerifier).add("redirect_uri", code.redirectUri).build()
        ).build()).execute().use { JSONObject(it.body!!.string()).getString("access_token") }
        // header() replaces any value already set, so every request carries exactly this token and
        // lease id.
        val client = http.newBuilder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token")
                .header("x-almedor-resident-lease-id", "66001").build())
        }.build()
        // The synchronous adapter runs each call on the subscribing thread, so blockingGet() and
        // test() have the response as soon as they return.
        return Retrofit.Builder().baseUrl(backend.url).client(client)
            .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
            .addConverterFactory(MoshiConverterFactory.create(moshi)).build()
    }

    /**
     * Subscribes first, then stop() runs the load. The last emitted value is the list, and last()
     * throws if nothing was emitted.
     */
    @Suppress("UNCHECKED_CAST")
    private fun TaskRepository.list(filter: RequestStatusFilter): List<TaskDTO> =
        createBill(filter, TaskSortOption.DATE).let { source ->
            source.pause().test().also { source.stop() }.values().last() as List<TaskDTO>
        }

    @Test
    fun createdRequestJoinsTheOpenListAndARequestWithoutSubcategoryIsRefused() {
        val api = retrofit()
        var settings: MaintenanceSettingsDTO? = null
        // The storage stub keeps only the settings passed to setMaintenanceSettings and answers
        // null to every call; stop() runs the load.
        MaintenanceSettingsPresenter(api.create(MaintenanceSettingsApi::class.java), Schedulers.trampoline(), Schedulers.trampoline(),
            parser, answering<MaintenanceSettingsStorage> { name, args ->
                if (name == "setMaintenanceSettings") settings = args!![0] as MaintenanceSettingsDTO; null
            }).statement.stop()
        // The !! fails the test if the load never reached the storage.
        assertTrue(settings!!.canViewRequestSchedulingSection)

        val tasks = TaskRepository(api.create(TaskApi::class.java), answering(), Schedulers.trampoline(), Schedulers.trampoline(),
            answering(), parser, 20)
        // The seeded lease starts with one closed request and no open ones.
        assertEquals(listOf("Dripping kitchen tap"), tasks.list(RequestStatusFilter.CLOSED).map { it.shortDescription })
        assertEquals(emptyList<TaskDTO>(), tasks.list(RequestStatusFilter.OPEN))

        val saver = tasks.billSummary
        saver.update(ModifyTaskDTO(1684, "Leaking shower", "Water under the tub"))
        // Without a subcategory the saver ends on 4 instead of 1, and getProgressFor then yields a
        // single handle carrying the refusal text.
        saver.load(false).test().assertValues(0, 4)
        val errors = tasks.getProgressFor(false).test()
        assertEquals("Choose a subcategory", (errors.values().single() as UploadProgressSource.UploadHandle).request.message)

        saver.update(ModifyTaskDTO(1684, "Leaking shower", "Water under the tub", subCategoryId = 8))
        // With subcategory 8 the same request is accepted, and the open list shows it with the
        // subcategory name the backend filled in.
        saver.load(false).test().assertValues(0, 1)
        val open = tasks.list(RequestStatusFilter.OPEN)
        assertEquals(listOf("Leaking shower" to "Plumbing"), open.map { it.shortDescription to it.subcategoryName })
    }

    @Test
    fun commentsNeedTextAndARequestedTimeMustBeAnOfferedSlot() {
        val api = retrofit()
        val tasks = api.create(TaskApi::class.java)
        // The request is created straight through the API, without the repository; body()!! fails
        // the test at once if nothing comes back.
        val task = tasks.createTask(ModifyTaskDTO(1687, "Parking", "Can I get a second spot?")).blockingGet().body()!!

        // A comment of only whitespace is rejected with 422, while one with text is created with
        // 201.
        assertEquals(422, tasks.createTaskUpdate(ModifyTaskUpdateDTO(taskId = task.id, comment = " ")).blockingGet().code())
        assertEquals(201, tasks.createTaskUpdate(ModifyTaskUpdateDTO(taskId = task.id, comment = "Thanks")).blockingGet().code())
        val updates = tasks.getTaskHistories(task.id, false, 10, 0, true).blockingGet()
        // Histories come newest first, and the request's own description counts as an entry, so
        // the total header reads 2.
        assertEquals(listOf("Thanks", "Can I get a second spot?"), updates.body()!!.map { it.comments })
        assertEquals("2", updates.headers()["X-Total-Count"])

        val schedule = api.create(TaskScheduleApi::class.java)
        // Takes the first slot of the first day offered.
        val slot = schedule.getTimeSlots(1684).blockingGet().body()!!.first().timeSlots!!.first()
        // Keeps the start but ends one minute (60 000 ms) after the offered slot, so it matches no
        // slot and is refused.
        val wrong = ModifyResidentScheduledTimeSlotDTO(task.id, slot.startTime, java.util.Date(slot.endTime!!.time + 60_000))
        assertEquals(422, schedule.updateTaskRequestedTime(task.id, wrong).blockingGet().code())
        // The exact offered slot is accepted with 204 and stored on the task as its requested
        // time.
        assertEquals(204, schedule.updateTaskRequestedTime(task.id, ModifyResidentScheduledTimeSlotDTO(task.id, slot.startTime, slot.endTime)).blockingGet().code())
        val requested = tasks.getTask(task.id).blockingGet().body()!!.taskRequestedTime!!
        assertEquals(slot.startTime to 2, requested.startDateTime to requested.status)
        // The slot is taken now: it is no longer offered.
        assertTrue(schedule.getTimeSlots(1684).blockingGet().body()!!.none { day -> day.timeSlots!!.any { it.startTime == slot.startTime } })
    }
}
