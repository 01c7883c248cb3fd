/*
 * Tests PasswordVerificationPresenter directly, without an activity. The presenter is built over a
 * lock that counts resets, a password check whose status and error streams the test pushes by
 * hand, and two lambdas that turn resource ids into readable strings. Each test subscribes test
 * observers to the presenter's output streams before acting, calls its methods in order, and reads
 * the newest value of a stream through latest(). JUnit creates a new instance for each test
 * method, so the fields start fresh every time.
 */
package com.almedor.resident.activity.security

import android.app.Application
import android.view.View
import app.api.BalanceQuery
import app.batchupload.UploadProgressSource
import app.core.SessionState
import app.presenter.base.Updatable
import app.resources2.StringIds
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.almedor.resident.activity.security.PasswordVerificationContract.Companion.STATE_BIOMETRIC
import com.almedor.resident.activity.security.PasswordVerificationContract.Companion.STATE_OPTIONS
import com.almedor.resident.activity.security.PasswordVerificationContract.Companion.STATE_PASSWORD

/**
 * The unlock gate's decisions (PasswordVerificationPresenter): which panel shows in which
 * state, what back does, when a password is checked and what its answer unlocks.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UnlockGateRulesTest {

    /** The session lock the gate opens: counts its resets. */
    private class Lock : SessionState {
        /**
         * Incremented by reset(); the password test expects 0 before an accepted answer and 1
         * after.
         */
        var resets = 0
        override fun isActive() = true
        override fun isEnabled() = true
        override fun isActive2() = true
        override fun reset() { resets++ }
    }

    /** The password check as the model reports it: a status stream and an error stream. */
    private class Check : BalanceQuery {
        /**
         * Every value passed to update(), which is how the gate hands over a password to check.
         */
        val sent = mutableListOf<Any>()
        /**
         * load() returns this subject, so each onNext the test makes is a status answer the gate
         * receives.
         */
        val status = PublishSubject.create<Int>()
        /**
         * Returned by getProgressFor; nothing arrives on it unless the test pushes a value.
         */
        val errors = PublishSubject.create<UploadProgressSource.UploadHandle>()
        override fun getBalance(): Updatable = object : Updatable {
            override fun update(updateData: Any) { sent += updateData }
            override fun load(membershipsRequest: Boolean): Observable<*> = status
        }
        override fun getProgressFor(progress: Boolean): Observable<*> = errors
    }

    private val lock = Lock()
    private val check = Check()
    /**
     * The lambdas turn an id into "s<id>" and an id with arguments into "s<id>(args)", so
     * assertions can tell which string resource the gate chose.
     */
    private val gate = PasswordVerificationPresenter(lock, check, { "s$it" }, { id, args -> "s$id(${args.joinToString()})" })

    /**
     * Subscribes and takes the newest value at once, so it needs a stream that gives a new
     * subscriber a value; on an empty stream last() throws.
     */
    private fun <T : Any> latest(stream: Observable<T>): T = stream.test().values().last()

    @Test
    fun eachStateShowsItsOwnPanelAndBackFromThePasswordFallsBackToTheOptions() {
        // Subscribed before start() so the prompt request that start() emits is caught.
        val prompts = gate.biometricPromptRequests().test()
        gate.start()                                        // biometric state: the system prompt is asked for
        assertEquals(1, prompts.values().size)

        gate.showPasswordEntry()
        assertEquals(View.VISIBLE, latest(gate.passwordVisibility()))
        assertEquals(View.GONE, latest(gate.optionsVisibility()))
        assertTrue(latest(gate.passwordInputEnabled()))

        // Back from the password panel switches to the options state and emits one close request.
        val closes = gate.closeRequests().test()
        assertTrue(gate.handleBack())
        assertEquals(STATE_OPTIONS, gate.getState())
        assertEquals(View.VISIBLE, latest(gate.optionsVisibility()))
        assertEquals(1, closes.values().size)
        assertTrue(gate.handleBack())                        // consumed, but nothing changes any more
        assertEquals(STATE_OPTIONS, gate.getState())

        gate.setState(STATE_PASSWORD)
        gate.start()                                        // restored in password state: no prompt
        assertEquals(1, prompts.values().size)
        // Choosing biometrics from the password state switches to the biometric state and asks for
        // the prompt a second time.
        gate.onUseBiometrics()
        assertEquals(STATE_BIOMETRIC, gate.getState())
        assertEquals(2, prompts.values().size)
    }

    @Test
    fun aPasswordIsCheckedOnlyWhenTypedAndOnlyAnAcceptedOneUnlocks() {
        val errors = gate.errors().test()
        val unlocked = gate.authenticated().test()

        // An empty password never reaches the check; the gate only reports an error carrying the
        // emptyPassword text.
        gate.verifyPassword("")
        assertTrue(check.sent.isEmpty())
        assertEquals(8, errors.values().last().peekContent().type)
        assertEquals("s${StringIds.emptyPassword}", errors.values().last().peekContent().message)

        gate.verifyPassword("Harbor-2026")
        assertEquals(listOf<Any>("Harbor-2026"), check.sent)
        // Status 0 shows progress, 5 gives the failed-verification error without unlocking, and 1
        // resets the lock and completes authenticated().
        check.status.onNext(0)
        assertEquals(View.VISIBLE, latest(gate.progressVisibility()))
        check.status.onNext(5)
        assertEquals("s${StringIds.passwordVerificationFailed}", errors.values().last().peekContent().message)
        unlocked.assertNotComplete()
        assertEquals(0, lock.resets)

        check.status.onNext(1)
        assertEquals(1, lock.resets)
        unlocked.assertComplete()
    }

    @Test
    fun biometricFailuresWarnMoreSternlyAsTheAttemptsRunOut() {
        val dialogs = gate.errorDialogs().test()
        // Three errors produce three dialogs in call order, each code (7, 9, 8) with its own
        // message, and none of them cancels the gate.
        gate.onBiometricError(7)
        gate.onBiometricError(9)
        gate.onBiometricError(8)
        val messages = dialogs.values().map { it.second }
        assertTrue(messages[0].startsWith("S${StringIds.nextTypoWillReset}("))
        assertTrue(messages[1].startsWith("S${StringIds.lastChanceTypo}("))
        assertTrue(messages[2].startsWith("S${StringIds.loginInvalid}("))
        gate.cancelled().test().assertNotComplete()
    }
}
