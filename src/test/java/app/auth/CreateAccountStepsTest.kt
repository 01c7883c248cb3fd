/*
 * Drives three create-account steps through a hand-written wizard host. The host keeps
 * CreateAccountState in a BehaviorSubject and counts how often a step moves the wizard on. Each
 * test attaches the step with setWizardHost before subscribing to its streams, then checks the
 * saved state, the stream values and the move count. The steps are the account-type pick with a
 * half-second delay, the name and e-mail fields, and the lease registration.
 */
package app.auth

import android.app.Application
import analytics.AnalyticsEvent
import app.api.VendorQuery
import app.lease.AccountType
import app.listmodels.ListState
import app.signup.CreateAccountState
import app.signup.RegistrationView
import app.store.BaseListener
import app.presenter.base.UpdatableResult
import com.almedor.resident.activity.answering
import com.almedor.resident.activity.quiet
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.EmailRegistrationDTO
import com.almedor.resident.data.UserUnitAgreementDTO
import com.almedor.resident.data.UserUnitAgreementSearchResultDTO
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.schedulers.TestScheduler
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The steps of the create-account wizard, as the wizard (CreateAccountBase: a
 * BaseListener over CreateAccountState that is also the RegistrationView) drives them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CreateAccountStepsTest {

    /**
     * updateSavedState applies the update to the current value and emits the result, so savedState
     * always reads the latest state.
     */
    private class Wizard : BaseListener<CreateAccountState>, RegistrationView {
        override val stateEvents = BehaviorSubject.createDefault(CreateAccountState())
        override val savedState: CreateAccountState get() = stateEvents.value!!
        /**
         * Counts emitClose and onStateUpdate calls, the two ways a step moves the wizard on here.
         */
        var moves = 0
        override fun updateSavedState(update: (CreateAccountState) -> CreateAccountState) = stateEvents.onNext(update(savedState))
        override fun handleExit() = Unit
        override fun emitClose() { moves++ }
        override fun updateText(email: String?) = Unit
        override fun onStateUpdate(analyticsEvent: AnalyticsEvent?) { moves++ }
        override fun showCancelDialog() = Unit
        override fun showLoadErrorDialog() = Unit
    }

    @Test
    fun accountTypeTakesTheFirstPickOnlyAndMovesOnHalfASecondLater() {
        val wizard = Wizard()
        // Time on this scheduler passes only when the test advances it, so the step's delayed move
        // can be checked before and after.
        val io = TestScheduler()
        val step = AccountTypePresenter(io, Schedulers.trampoline())
        step.setWizardHost(wizard)
        val lists = (step.startSettings as Observable<ListState>).test()
        // A kind is set beforehand, so the test can see onShown clear it.
        wizard.updateSavedState { it.copy(buildingType = AccountType.RENTAL) }

        step.onShown() // an earlier choice is cleared and the two kinds are listed
        assertNull(wizard.savedState.buildingType)
        assertEquals(2, lists.values().last().count)

        // Index 1 picks the association kind.
        step.showProgress(1)
        step.showProgress(0) // ignored: a choice stands
        assertEquals(AccountType.ASSOCIATION, wizard.savedState.buildingType)
        // mapItems returns the block's value for the picked row and transparent for the other row.
        assertEquals(7, step.mapItems(1) { 7 })
        assertEquals(android.R.color.transparent, step.mapItems(0) { 7 })
        assertEquals(0, wizard.moves)
        // The move comes only after 500 ms of scheduler time.
        io.advanceTimeBy(500, TimeUnit.MILLISECONDS)
        assertEquals(1, wizard.moves)
    }

    @Test
    fun emailStepEnablesContinueForFilledFieldsAndChecksTheEmailOnSubmit() {
        val wizard = Wizard()
        val step = EmailRegistrationPresenter(quiet<VendorQuery>())
        step.setWizardHost(wizard)
        val enabled = step.depositSource.test()
        val emailErrors = step.amountPicker.subject.test()

        // Reports the whole text as just inserted at position 0, as a watcher sees typing into an
        // empty field.
        fun type(watcher: android.text.TextWatcher, text: String) = watcher.onTextChanged(text, 0, 0, text.length)
        type(step.nameWatcher, "Dana")
        type(step.emailWatcher, "dana.reyes@")
        assertEquals(false, enabled.values().last()) // the last name is still blank
        type(step.remarksWatcher, "Reyes")
        assertEquals(true, enabled.values().last())
        assertEquals(false, step.isStepValid(5)) // only the keyboard's done actions submit
        // Submitting with the malformed address emits exactly one e-mail error.
        step.refreshSummary()
        assertEquals(1, emailErrors.values().size) // the invalid e-mail is shown, nothing is sent

        type(step.emailWatcher, "dana.reyes@example.com")
        // Each watcher writes its field into the wizard's state, so the state ends with both names
        // and the corrected address.
        assertEquals(CreateAccountState(firstName = "Dana", lastName = "Reyes", email = "dana.reyes@example.com"), wizard.savedState)
    }

    @Test
    fun addressStepRegistersTheEmailForThePickedLeaseOnly() {
        val wizard = Wizard()
        wizard.updateSavedState { it.copy(email = "dana.reyes@example.com") }
        val sent = mutableListOf<Any?>()
        // Records the first argument of each update call and answers null to every call.
        val registration = answering<UpdatableResult> { method, args -> if (method == "update") sent += args!![0]; null }
        // getVendorList hands out that registration; any other query call returns null.
        val step = AgreementRegistrationPresenter(answering<VendorQuery> { method, _ -> if (method == "getVendorList") registration else null })
        step.setWizardHost(wizard)
        val continueEnabled = step.loadState.test()

        step.onShown()
        step.reloadAgreements() // no lease picked yet: nothing is sent
        assertEquals(0, sent.size)

        val lease = UserUnitAgreementDTO(11, 5, "Dana", "Reyes", "DR", "Dana Reyes", 3, 2, 4, "Harbor View", "4B")
        step.showAgreement(UserUnitAgreementSearchResultDTO(7, 11, AddressDTO(), lease))
        assertEquals(true, continueEnabled.values().last())
        step.reloadAgreements()
        // The registration takes the e-mail from the wizard state and the two ids, 7 and 11, from
        // the search result.
        assertEquals(listOf(EmailRegistrationDTO("dana.reyes@example.com", 7, 11)), sent)

        step.onSubmitted() // "didn't find my address": continue is disabled and the wizard moves on
        assertEquals(false, continueEnabled.values().last())
        // That is the step's only move in this test.
        assertEquals(1, wizard.moves)
    }
}
