/*
 * Drives the consent activity under Robolectric with a Koin graph that holds a real
 * DataUseConsentPresenter, fed by a hand-made model and a stubbed login-settings storage. The
 * model's one Updatable records every update in sent and returns the status subject from load, so
 * the test decides when the save completes by pushing a value. open starts Koin before building
 * the activity, and the @After hook stops it, so each test gets a fresh graph. The consent flag
 * passed to open sets the switch's starting state.
 */
package com.almedor.resident.activity.compliance

import android.app.Application
import android.content.Intent
import android.widget.Button
import androidx.appcompat.widget.SwitchCompat
import app.api.AttachmentQuery
import app.presenter.base.Updatable
import app.session2.LoginSettingsStorage
import app.ui.contracts.DataUseConsentPresenter
import app.ui.contracts.SessionView
import com.almedor.resident.R
import com.almedor.resident.activity.baseActivityModule
import com.almedor.resident.activity.quiet
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.PatchDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The data-use consent screen opens from the app's layout showing the stored choice, sends
 * the switch's state as a replace patch, and continues to the sign-in target once it is saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataConsentScreenTest {

    /**
     * Every payload handed to update, in call order. The first test expects exactly one entry: a
     * list holding one replace patch.
     */
    private val sent = mutableListOf<Any>()
    /**
     * Stands in for the save's completion stream and emits nothing until a test calls onNext. This
     * lets the first test check that the screen stays open before the save reports back.
     */
    private val status = PublishSubject.create<Int>()
    /**
     * Both getters return the same Updatable, so whichever one the presenter uses, its updates
     * land in sent and its load returns status. getProgressFor never emits.
     */
    private val consentModel = object : AttachmentQuery {
        private val save = object : Updatable {
            override fun update(updateData: Any) { sent += updateData }
            override fun load(membershipsRequest: Boolean): Observable<*> = status
        }
        override fun getAttachments(): Updatable = save
        override fun getAttachmentDetail(): Updatable = save
        override fun getProgressFor(progress: Boolean): Observable<*> = Observable.never<Any>()
    }

    private fun open(given: Boolean?): DataConsentActivity {
        startKoin {
            modules(baseActivityModule(), module {
                viewModel<SessionView.SessionViewBase> {
                    DataUseConsentPresenter(consentModel, quiet<LoginSettingsStorage>(
                        "getLoginSettings" to LoginSettingsDTO(requiresDataUseConsent = true, hasGivenDataUseConsent = given)))
                }
            })
        }
        // Only this action is checked later, so any action string works as long as the final
        // assertion names the same one.
        val target = Intent("test.TARGET")
        return Robolectric.buildActivity(DataConsentActivity::class.java,
            DataConsentActivity.createIntent(RuntimeEnvironment.getApplication(), target)).setup().get()
    }

    @After
    fun noKoin() = stopKoin()

    @Test
    fun theSwitchStartsFromTheStoredChoiceAndTheSavedChoiceLeadsOnToTheTarget() {
        val screen = open(given = true)
        val switch = screen.findViewById<SwitchCompat>(R.id.consentSwitch)!!
        assertTrue(switch.isChecked)

        switch.isChecked = false
        screen.findViewById<Button>(R.id.acceptButton)!!.performClick()
        // One update call whose payload is a list of one PatchDTO that replaces dataUseConsent
        // with the switch's new value, false.
        assertEquals(listOf(listOf(PatchDTO("replace", "dataUseConsent", false))), sent)
        // The click alone must not close the screen. Only a value on status moves it on.
        assertFalse(screen.isFinishing)

        // Once status emits, the screen finishes and starts the target intent carried in its
        // launch intent.
        status.onNext(1)
        assertTrue(screen.isFinishing)
        assertEquals("test.TARGET", shadowOf(screen).nextStartedActivity.action)
    }

    @Test
    fun noStoredChoiceCountsAsNotGiven() {
        // A null stored choice must leave the switch unchecked.
        assertFalse(open(given = null).findViewById<SwitchCompat>(R.id.consentSwitch)!!.isChecked)
    }
}
