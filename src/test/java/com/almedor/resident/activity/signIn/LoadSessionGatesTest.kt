/*
 * Runs LoadSessionActivity once for each login-settings case. Each run starts a fresh Koin graph
 * whose login presenter gets queries that answer once and progress streams that never emit, and a
 * finally block stops that graph. A TestScheduler stands in for time, so the splash delay passes
 * only when the test advances it. The helper returns the class name of the next started activity,
 * or its action when it has no component, and the test compares that result for three settings.
 */
package com.almedor.resident.activity.signIn

import android.app.Application
import android.content.Intent
import app.api.InvoiceQuery
import app.api.ProfileQuery
import app.auth.ExtendedWizardView
import app.auth.LoginPresenter
import app.core.SessionState
import app.presenter.base.StoppableResult
import app.session2.InstallStorage
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.compliance.DataConsentActivity
import com.almedor.resident.activity.compliance.TermsOfServiceActivity
import com.almedor.resident.activity.quiet
import com.almedor.resident.data.LoginSettingsDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * After the session loads, the login settings decide where the resident goes first: terms,
 * then data-use consent, then the screen the sign-in was headed for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoadSessionGatesTest {

    /**
     * One scheduler serves all three calls in the test, so its clock keeps moving forward; each
     * call advances it by another 3 s past the work that run scheduled.
     */
    private val clock = TestScheduler()

    /** A model answering once with its value, as the settings and beta-feature loads do. */
    private fun answering(value: Any) = quiet<StoppableResult>("result" to Observable.just(value))

    private fun nextScreenFor(settings: LoginSettingsDTO): String? {
        startKoin {
            modules(baseActivityModule(), module {
                viewModel<ExtendedWizardView.ExtendedWizardViewBase> {
                    // The progress streams are Observable.never, so they stay open and emit
                    // nothing while the settings and profile answer once.
                    LoginPresenter(
                        quiet<InvoiceQuery>("getInvoice" to answering(settings), "getProgressFor" to Observable.never<Any>()),
                        quiet<ProfileQuery>("getProfile" to answering(Any()), "getProgressFor" to Observable.never<Any>()),
                        clock, Schedulers.trampoline(),
                        quiet<SessionState>(),
                        quiet<InstallStorage>()
                    )
                }
            })
        }
        // The finally block stops Koin even when an assertion fails, so the next call's startKoin
        // finds no running context.
        try {
            // A bare action intent has no component, so the helper returns its action when this
            // target is started.
            val target = Intent("test.TARGET")
            val screen = Robolectric.buildActivity(
                LoadSessionActivity::class.java,
                LoadSessionActivity.createIntent(RuntimeEnvironment.getApplication(), target)
            ).setup().get()
            // Advancing fires every task on this clock that falls due within the 3 s, including
            // the splash delay.
            clock.advanceTimeBy(3, TimeUnit.SECONDS)        // the splash shows at least this long
            assertTrue(screen.isFinishing)
            // The helper returns null when the screen finished without starting anything.
            val next = shadowOf(screen).nextStartedActivity ?: return null
            return next.component?.className ?: next.action
        } finally {
            stopKoin()
        }
    }

    @Test
    fun theFirstUnmetRequirementDecidesTheNextScreen() {
        // Terms come first: they win even though consent is also required.
        assertEquals(TermsOfServiceActivity::class.java.name,
            nextScreenFor(LoginSettingsDTO(hasAcceptedTerms = false, requiresDataUseConsent = true)))
        assertEquals(DataConsentActivity::class.java.name,
            nextScreenFor(LoginSettingsDTO(hasAcceptedTerms = true, requiresDataUseConsent = true)))
        // With both requirements met, the intent passed to createIntent is the one started.
        assertEquals("test.TARGET",
            nextScreenFor(LoginSettingsDTO(hasAcceptedTerms = true, requiresDataUseConsent = false)))
    }
}
