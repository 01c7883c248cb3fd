/*
 * Drives the new request wizard in Robolectric over a Koin graph whose task API returns a value
 * only for the subcategory lookup, with Rx computation time moved by a TestScheduler. Every test
 * goes through open(), which installs that clock, starts Koin and builds the activity. tap() then
 * clicks a view on the one resumed page and advances both the main looper and the clock past the
 * wizard's throttle window. Assertions read the pager position, the resumed fragment and the
 * request held in the activity's saved state, plus two lists the test graph fills: subcategory
 * reads and launched actions.
 */
package com.almedor.resident.activity.requests

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.api.StatementQuery
import app.api.TaskRepository
import app.api2.TaskApi
import app.auth.support.ErrorParser
import app.auth.support.LogRedactor
import app.auth.support.ResponseParser
import app.auth.support.ScrubbingLogger
import app.core.ActionLauncher
import app.core.FileManager
import app.analytics2.RequestRepository
import app.core.ShortcutManagerHelper
import app.di3.ListPair
import app.di3.RequestStepProvider
import app.lease.RequestType
import app.listmodels.ApiError
import app.presenter.base.StoppableResult
import app.result.SubcategoryContract
import app.result.SubcategoryViewModel
import app.session2.MaintenanceSettingsStorage
import app.store.ScreenFactory
import app.taskedit.ContactWizardPage
import app.taskedit.MaintenanceRequestPresenter
import app.taskedit.ConfirmWizardPage
import app.taskedit.SimpleWizardPage
import app.taskedit.TaskContentEditor
import app.taskedit.TaskDescriptionEditor
import app.viewmodel.ErrorViewModel
import com.almedor.resident.R
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.data.LookupDTO
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.fragment.requests.NewRequestTitleFragment
import com.almedor.resident.fragment.requests.maintenance.NewMaintenanceRequestSubcategoryFragment
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import android.widget.EditText
import app.api2.TaskApi as TasksApi
import app.lease.RequestStatusFilter
import app.session2.MaintenanceSettingsStorage as SettingsStorage
import backend.BackendServer
import com.almedor.resident.fragment.requests.maintenance.NewMaintenanceRequestDetailsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Response

/**
 * The new request wizard (NewRequestActivity, steps from RequestStepProvider): the type step
 * switches the wizard to the maintenance or the general inquiry steps, and the maintenance
 * subcategory step lists the backend's subcategories and writes the pick into the request (the
 * whole wizard up to submitting: ScheduleAvailabilityScreenTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NewRequestWizardTest {
    /**
     * Replaces Rx's computation scheduler during open(); time on it moves only when idle()
     * advances it, so the wizard's 500 ms throttle opens exactly when a test lets it.
     */
    private val clock = TestScheduler()
    /**
     * Gets one entry per subcategory request the task API receives; the maintenance test expects
     * exactly one, the general inquiry test none.
     */
    private val subcategoryReads = mutableListOf<String>()
    /**
     * First argument of each launchAction call on the ActionLauncher bound in open(), in call
     * order.
     */
    private val launched = mutableListOf<Any?>()

    /**
     * stopKoin lets the next test's startKoin run, since Koin refuses to start twice;
     * RxJavaPlugins.reset drops the clock handler so no later test inherits it.
     */
    @After
    fun tearDown() {
        stopKoin()
        RxJavaPlugins.reset()
    }

    /**
     * Order matters: the scheduler handler must be set before the activity is built, or the
     * throttle would run on the real computation scheduler, and Koin must hold the wizard's
     * bindings before the activity asks for them.
     */
    private fun open(): NewRequestActivity {
        // The wizard lets one "next" through per 500 ms (throttleFirst on the computation clock).
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Only a call named getTaskSubcategories gets a value: two lookups, Plumbing (8) then
        // Electrical (3), with each call recorded; any other name gets null.
        val api = answering<TaskApi> { name, _ ->
            if (name == "getTaskSubcategories") {
                subcategoryReads += name
                Single.just(Response.success(listOf(LookupDTO(id = 8, name = "Plumbing"), LookupDTO(id = 3, name = "Electrical"))))
            } else null
        }
        // The error parser maps error types to ErrorViewModel, with or without a message, and
        // shares this logger with the response parser.
        val logger = ScrubbingLogger(LogRedactor(), null)
        val parser = ResponseParser(object : ErrorParser(false, logger) {
            override fun createError(type: Int): ApiError = ErrorViewModel(type)
            override fun createErrorWithMessage(type: Int, message: String?): ApiError = ErrorViewModel(type, message)
        }, logger)
        // Both trampoline schedulers run the repository's work on the calling thread, so the
        // subcategory list is in place as soon as the looper is idled.
        val tasks = TaskRepository(api, answering(), Schedulers.trampoline(), Schedulers.trampoline(), answering(), parser, 20)
        val settings = answering<StatementQuery> { name, _ -> if (name == "getStatement") answering<StoppableResult>() else null }
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(baseActivityModule(), module {
                single<ActionLauncher> { answering { name, args -> if (name == "launchAction") launched.add(args!![0]) else null } }
                // The wizard's step list comes from the app's RequestStepProvider, so the step
                // order under test is the app's own.
                single<ListPair<List<ScreenFactory>>> { RequestStepProvider(answering<MaintenanceSettingsStorage>()) }
                single<ShortcutManagerHelper> { answering() }
                single<FileManager> { answering() }
                viewModel<ContactWizardPage.BaseContactPage> { MaintenanceRequestPresenter(get(), settings) }
                viewModel<SubcategoryContract.SubcategoryBase> { SubcategoryViewModel(tasks) }
                // factory gives a new editor on every lookup, unlike the single bindings above.
                factory<ConfirmWizardPage> { TaskDescriptionEditor() }
                factory<SimpleWizardPage> { TaskContentEditor() }
            })
        }
        // setup() runs create, start and resume; idle() then runs what those posted to the main
        // looper.
        val activity = Robolectric.buildActivity(NewRequestActivity::class.java).setup().get()
        idle()
        return activity
    }

    /**
     * Advances the main looper and the Rx clock by the same amount, so posted UI work and throttle
     * windows stay in step; with the default 0 it runs only what is already due.
     */
    private fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        clock.advanceTimeBy(millis, TimeUnit.MILLISECONDS)
    }

    private fun NewRequestActivity.pager() = findViewById<ViewPager2>(R.id.pager)!!

    /**
     * ViewPager2 keeps only the current page resumed, so exactly one fragment matches; single
     * throws if none or several do.
     */
    private fun NewRequestActivity.page(): Fragment =
        supportFragmentManager.fragments.single { it.isResumed }

    /**
     * The request being built lives in the activity's savedState; the cast fails if it holds
     * anything but a ModifyTaskDTO.
     */
    private fun NewRequestActivity.task() = savedState as ModifyTaskDTO

    /**
     * Clicks on the resumed page, then waits 600 ms, past the 500 ms window, so the next click in
     * the test is not swallowed as a repeat.
     */
    private fun NewRequestActivity.tap(id: Int) {
        page().requireView().findViewById<View>(id)!!.performClick()
        idle(600)
    }

    @Test
    fun maintenanceRequestGoesThroughTheSubcategoryStep() {
        val wizard = open()
        assertEquals(0, wizard.pager().currentItem)

        // firstCard picks maintenance: the category is set and the pager moves from step 0 to 1,
        // whose opening loads the subcategories once.
        wizard.tap(R.id.firstCard)
        assertEquals(RequestType.MAINTENANCE_REQUEST.code, wizard.task().categoryId)
        assertEquals(1, wizard.pager().currentItem)
        val step = wizard.page() as NewMaintenanceRequestSubcategoryFragment
        assertEquals(listOf("getTaskSubcategories"), subcategoryReads)

        // One grid cell per lookup, in the API's order, so cell 0 is Plumbing with id 8.
        val grid = step.requireView().findViewById<android.widget.GridLayout>(R.id.panel_grid)!!
        assertEquals(2, grid.childCount)
        // Clicked directly rather than through tap(), so the 600 ms wait is spelled out; the pick
        // fills id 8L and its name and moves the pager on to step 2, the title.
        grid.getChildAt(0).performClick()
        idle(600)
        assertEquals(8L, wizard.task().subCategoryId)
        assertEquals("Plumbing", wizard.task().subCategoryName)
        assertEquals(2, wizard.pager().currentItem)
        assertTrue(wizard.page() is NewRequestTitleFragment)
    }

    @Test
    fun generalInquirySkipsTheSubcategoryStepAndClearsItsFields() {
        val wizard = open()
        // Seeds fields only the maintenance path uses, to see the general inquiry choice clear
        // them.
        wizard.updateSavedState { (it as ModifyTaskDTO).copy(subCategoryId = 8, hasPets = true, entryNotes = "Dog") }

        // secondCard picks a general inquiry: subcategory and pets become null, entry notes become
        // empty, and the wizard skips straight to the title without any subcategory read.
        wizard.tap(R.id.secondCard)
        assertEquals(RequestType.GENERAL_INQUIRY.code, wizard.task().categoryId)
        assertNull(wizard.task().subCategoryId)
        assertNull(wizard.task().hasPets)
        assertEquals("", wizard.task().entryNotes)
        assertTrue(wizard.page() is NewRequestTitleFragment)
        assertTrue(subcategoryReads.isEmpty())
    }

    @Test
    fun leavingTheUntouchedWizardClosesItAsAnUnsubmittedRequest() {
        val wizard = open()
        // Back on the first, untouched step finishes the activity and launches exactly one action,
        // equal to the one RequestRepository's createAction() returns.
        wizard.onBackPressedDispatcher.onBackPressed()
        idle()
        assertTrue(wizard.isFinishing)
        assertEquals(listOf(RequestRepository.getInstance().createAction()), launched)
    }

}
