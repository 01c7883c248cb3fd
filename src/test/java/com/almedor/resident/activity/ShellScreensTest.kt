/*
 * Runs four screens under Robolectric on a bare Application: the hint screen's result round trip,
 * WebViewActivity's exit URLs, a three-step WizardActivity subclass, and PlaceholderActivity's
 * sign-out. setUp starts Koin with the base-activity bindings plus a ResidentMarker fake that
 * records its logout calls in signOuts. tearDown stops Koin and resets RxJavaPlugins, because the
 * web view test replaces the process-wide computation scheduler. idle moves the main looper two
 * seconds ahead, so posted and delayed work finishes before each assertion.
 */
package com.almedor.resident.activity

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.api.ResidentMarker
import app.hint.HintViewModel
import app.presenter.base.SessionEndReason
import app.store.ScreenFactory
import app.store.WizardActivity
import com.almedor.resident.R
import com.almedor.resident.activity.hint.HintBaseActivity
import com.almedor.resident.activity.hint.PromotionalGraphicalHintActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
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
 * The shell screens as the app opens them, on its resources: hint result rules, the web view's
 * exit URLs, wizard step handling and the placeholder's sign-out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ShellScreensTest {
    /**
     * One entry per logout call: its first argument, or null when the call has no arguments.
     */
    private val signOuts = mutableListOf<Any?>()

    /** An interface answering plainly: empty streams, false, 0, null; calls to logout recorded. */
    private inline fun <reified T> fake(): T = answering { name, args ->
        if (name == "logout") signOuts += args?.firstOrNull()
        null
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        startKoin {
            modules(baseActivityModule(), module {
                single<Application> { app }
                single<Context> { app }
                single { fake<ResidentMarker>() }
            })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        // Undoes the computation scheduler handler that the web view test installs, so later tests
        // get the normal scheduler back.
        RxJavaPlugins.reset()
    }

    /**
     * Moves the looper clock forward two seconds and runs every task that falls due within that
     * time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    @Test
    fun hintShowsItsModelAndReturnsTheChosenAction() {
        val hint = HintViewModel(title = "Pay on time", content = "Turn on autopay")
        val app = RuntimeEnvironment.getApplication()
        // Packs the model into an intent aimed at the given hint activity class.
        val intent = HintBaseActivity.createIntent(app, hint, PromotionalGraphicalHintActivity::class.java)
        val activity = Robolectric.buildActivity(PromotionalGraphicalHintActivity::class.java, intent).setup().get()
        assertEquals("Pay on time", activity.getTitleView().text.toString())
        assertEquals("Turn on autopay", activity.getContentView().text.toString())

        activity.getActionView().performClick()
        idle()
        val shadow = shadowOf(activity)
        assertTrue(activity.isFinishing)
        // parseResult turns the finished screen's code and intent into the model paired with the
        // chosen action; the action view counts as action 1.
        assertEquals(hint to 1, HintBaseActivity.parseResult(shadow.resultCode, shadow.resultIntent))

        // The dim background closes without a result.
        val other = Robolectric.buildActivity(PromotionalGraphicalHintActivity::class.java, intent).setup().get()
        other.getBackgroundView().performClick()
        idle()
        assertTrue(other.isFinishing)
        // With no action chosen, parseResult gives null instead of a pair.
        assertNull(HintBaseActivity.parseResult(shadowOf(other).resultCode, shadowOf(other).resultIntent))
    }

    @Test
    fun webViewLoadsItsPageAndReturnsOnAnExitUrl() {
        val scheduler = TestScheduler()
        // With a TestScheduler in place of the computation scheduler, the web view's delays only
        // run when the test advances its time.
        RxJavaPlugins.setComputationSchedulerHandler { scheduler }
        val app = RuntimeEnvironment.getApplication()
        // The exit is given as a path. A full URL with a host and query counts as reaching it, and
        // so does one without a query, so the match is not equality with the whole URL.
        val exits = arrayOf("/renters-insurance/confirmation")

        // A start URL that is already an exit returns at once.
        val direct = Robolectric.buildActivity(WebViewActivity::class.java,
            WebViewActivity.createIntent(app, "https://msi.example/renters-insurance/confirmation?id=4", dismissUrls = exits)).setup().get()
        // The screen finishes during setup, and its result holds the whole start URL, query
        // included.
        assertTrue(direct.isFinishing)
        assertEquals("https://msi.example/renters-insurance/confirmation?id=4",
            WebViewActivity.getResultUrl(shadowOf(direct).resultCode, shadowOf(direct).resultIntent))

        val activity = Robolectric.buildActivity(WebViewActivity::class.java,
            WebViewActivity.createIntent(app, "https://msi.example/quote", dismissUrls = exits)).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)!!
        assertEquals("https://msi.example/quote", shadowOf(webView).lastLoadedUrl)
        assertEquals(activity.getString(R.string.web_view_default_title), activity.supportActionBar?.title)
        val client = shadowOf(webView).webViewClient
        // Reports a page that is not an exit. Even two seconds later, the screen stays open.
        client.doUpdateVisitedHistory(webView, "https://msi.example/coverage", false)
        scheduler.advanceTimeBy(2, TimeUnit.SECONDS)
        idle()
        assertFalse(activity.isFinishing)

        // An exit reached inside the page returns it one second later.
        client.doUpdateVisitedHistory(webView, "https://msi.example/renters-insurance/confirmation", false)
        // Advancing exactly one second is enough, so the delay after an exit is no longer than
        // that.
        scheduler.advanceTimeBy(1, TimeUnit.SECONDS)
        idle()
        assertTrue(activity.isFinishing)
        assertEquals("https://msi.example/renters-insurance/confirmation",
            WebViewActivity.getResultUrl(shadowOf(activity).resultCode, shadowOf(activity).resultIntent))
        // A cancelled result with no intent gives no URL.
        assertNull(WebViewActivity.getResultUrl(Activity.RESULT_CANCELED, null))
    }

    /**
     * An empty fragment used as the content of each wizard step.
     */
    class StepFragment : Fragment()

    /**
     * Three screens. The progress values asserted below fit (page + 1) * 100 / 3 in integer
     * division: 33 on page 0 and 66 on page 1.
     */
    class ThreeStepWizard : WizardActivity() {
        override val exitDialogTitle = "Discard this request?"
        /**
         * The wizard treated as unchanged in the test is one whose saved state is still this empty
         * Bundle.
         */
        override val defaultState = Bundle()
        override var screenFactories = List(3) { ScreenFactory({ StepFragment() }, R.string.app_name) }
        /**
         * Reads the nested bundle stored under key, or null when there is no saved state.
         */
        override fun restoreState(savedInstanceState: Bundle?, key: String) = savedInstanceState?.getBundle(key)
        /**
         * page and progress read straight from the wizard's pager and progress bar.
         */
        val page get() = wizardView.pager.currentItem
        val progress get() = wizardView.progressBar.progress
    }

    /** The test wizard is no manifest entry, so it takes the base screens' theme here. */
    private fun wizard() = Robolectric.buildActivity(ThreeStepWizard::class.java)
        .also { it.get().setTheme(R.style.Theme_Resident_NoActionBar) }.setup().get()

    @Test
    fun wizardStepsForwardAndBackAndAsksBeforeDroppingChanges() {
        val wizard = wizard()
        assertEquals(0, wizard.page)
        assertEquals(33, wizard.progress)

        // emitClose, followed by idle, moves the wizard from page 0 to page 1.
        wizard.emitClose()
        idle()
        assertEquals(1, wizard.page)
        assertEquals(66, wizard.progress)

        // Back steps one screen back, and on the first screen leaves an unchanged wizard at once.
        assertTrue(wizard.isReady())
        assertEquals(0, wizard.page)
        assertFalse(wizard.isFinishing)

        // Once the screens changed the state, leaving asks first.
        wizard.updateSavedState { Bundle().apply { putString("title", "Leaking tap") } }
        assertEquals("Leaking tap", (wizard.savedState as Bundle).getString("title"))
        // On page 0 with a changed state, isReady shows a dialog instead of finishing.
        wizard.isReady()
        assertFalse(wizard.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)

        // A new wizard still holds its default state, so the same call finishes it at once.
        val fresh = wizard()
        fresh.isReady()
        assertTrue(fresh.isFinishing)
    }

    @Test
    fun placeholderFabSignsOut() {
        val activity = Robolectric.buildActivity(PlaceholderActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.fab)!!.performClick()
        // One tap on the fab makes exactly one logout call, with USER_INITIATED_SIGN_OUT as its
        // reason.
        assertEquals(listOf<Any?>(SessionEndReason.USER_INITIATED_SIGN_OUT), signOuts)
    }
}
