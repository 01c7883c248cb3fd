/*
 * Launches AppShortcutActivity from the intent SessionStateViewModel builds. The view model and
 * FeatureFlagManager are real; their inputs are proxies: login settings for a renter who may view
 * requests, invoice and history queries that each emit one value, and a ShortcutManagerHelper that
 * records the ids it is asked to remove. open starts Koin, so each test calls it once and tearDown
 * stops Koin. open then sets whether the activity is the task root, runs setup, and polls the main
 * looper until the activity finishes or a dialog appears. Tests read the started intents in order
 * from the shadow's queue.
 */
package com.almedor.resident.activity.appShortcuts

import android.os.Looper
import app.api.HistoryQuery
import app.api.InvoiceQuery
import app.api.ResidentMarker
import app.auth.support.LogRedactor
import app.auth.support.ScrubbingLogger
import app.batchupload.UploadState
import app.core.ActionLauncher
import app.core.FeatureFlagManager
import app.core.SessionState
import app.core.ShortcutManagerHelper
import app.di3.Controller
import app.di3.Requirements
import app.di3.SessionStateViewModel
import app.presenter.base.StoppableResult
import app.resources2.DrawableIds
import app.session2.IPaymentSettingsStorage
import app.session2.LoginSettingsStorage
import com.almedor.resident.activity.MainActivity
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.quiet
import com.almedor.resident.activity.recordingLauncher
import com.almedor.resident.activity.requests.NewRequestActivity
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.PaymentSettingsDTO
import com.almedor.resident.data.UserDTO
import io.reactivex.rxjava3.core.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * An app shortcut (the intent SessionStateViewModel publishes for it) waits for the login and
 * payment settings and the feature flags, then opens the shortcut's screens, reports the tap and
 * removes the shortcut; a shortcut the account may not use ends in an error dialog instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppShortcutScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    /**
     * A StoppableResult whose result() emits value once and completes; its other methods give the
     * type defaults.
     */
    private fun result(value: Any) = answering<StoppableResult> { m, _ -> if (m == "result") Observable.just(value) else null }

    private fun open(id: String, events: MutableList<String>, removed: MutableList<String?>, taskRoot: Boolean = false): AppShortcutActivity {
        val logger = ScrubbingLogger(LogRedactor(), null)
        // Answers getElapsedTime with 4100; every other method gives the default for its return
        // type.
        val account = answering<UploadState> { m, _ -> if (m == "getElapsedTime") 4100L else null }
        // The real flag manager; open waits below for its off-main-thread sync.
        val flags = FeatureFlagManager("", app, 1, emptyList(), account, logger)
        // A renter (not an association owner) who may see requests.
        val settings = LoginSettingsDTO(canViewRequests = true, currentUser = UserDTO(isAssociationOwner = false))
        // getInvoice emits the login settings and getHistory emits a default PaymentSettingsDTO;
        // the Controller answers false, 0 or null.
        val checker = SessionStateViewModel(
            answering<ResidentMarker> { m, _ -> if (m == "getElapsedTime") 4100L else null },
            flags,
            answering<LoginSettingsStorage> { m, _ -> if (m == "getLoginSettings") settings else null },
            answering<InvoiceQuery> { m, _ -> if (m == "getInvoice") result(settings) else null },
            quiet<IPaymentSettingsStorage>(),
            answering<HistoryQuery> { m, _ -> if (m == "getHistory") result(PaymentSettingsDTO()) else null },
            quiet<Controller>(),
            answering<ShortcutManagerHelper.ShortcutHost> { m, _ -> if (m == "getContext") app else null },
        )
        startKoin {
            modules(baseActivityModule(), module {
                single<Requirements.Checker> { checker }
                // Appends the shortcut id to removed and returns null, so the call leaves no other
                // trace.
                single<ShortcutManagerHelper> { answering { m, args -> if (m == "removeShortcut") removed += args!![0] as String?; null } }
                single<SessionState> { quiet() }
                // Records the name of every event launched, so tests can check the tap was
                // reported.
                single<ActionLauncher> { recordingLauncher(events) }
                single<android.app.Application> { app }
                single<android.content.Context> { app }
            })
        }
        // The same builder the view model provides creates the launch intent for the given
        // shortcut id.
        val intent = SessionStateViewModel.ShortcutIntentBuilder(app).newIntent(app, id)
        val controller = Robolectric.buildActivity(AppShortcutActivity::class.java, intent)
        // Unless taskRoot, the app is already open: the shortcut's screen opens on top of it.
        shadowOf(controller.get()).setIsTaskRoot(taskRoot)
        controller.setup()
        // The feature flags sync off the main thread.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            if (controller.get().isFinishing || ShadowDialog.getLatestDialog() != null) return controller.get()
            Thread.sleep(20)
        }
        return controller.get()
    }

    @Test
    fun createRequestShortcutOpensTheRequestsTabAndRemovesItself() {
        val events = mutableListOf<String>()
        val removed = mutableListOf<String?>()
        // As task root there is no app behind the shortcut, so the whole stack has to be started.
        val activity = open("rentalCreateRequest", events, removed, taskRoot = true)

        // The whole stack is started, the newest first: the new-request screen over the requests tab.
        assertEquals(NewRequestActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // getIntExtra defaults to 0 here, so a missing tab extra fails unless FRAGMENT_REQUESTS is
        // 0.
        assertEquals(DrawableIds.FRAGMENT_REQUESTS, opened.getIntExtra("tab", 0))
        assertEquals(listOf("rentalCreateRequest"), removed)
        // The event list is the failure message; one event must mention the tap and one the
        // tenant.
        assertTrue(events.toString(), events.any { it.contains("Tapped Shortcut") } && events.any { it.contains("Tenant") })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun createRequestShortcutOverTheOpenAppOpensTheNewRequestScreen() {
        val activity = open("rentalCreateRequest", mutableListOf(), mutableListOf())

        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(NewRequestActivity::class.java.name, opened.component!!.className)
        // Over the open app, only the new-request screen starts and the queue is then empty.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aShortcutTheAccountMayNotUseShowsAnErrorAndOpensNothing() {
        val removed = mutableListOf<String?>()
        // Violations are an association owner's shortcut.
        val activity = open("hoaViewViolations", mutableListOf(), removed)

        // A refused shortcut starts nothing, shows the error dialog and is not removed.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog()!!.isShowing)
        assertTrue(removed.isEmpty())
    }
}
