/*
 * Runs the email-registration step of account creation. Text watchers copy first name, last name
 * and email into the host's saved CreateAccountState. Three TestSuite validators then check those
 * fields, and continueEnabledSubject reports whether continue is allowed. Showing or refreshing
 * the step binds a registration model from the vendor query. refreshSummary submits the email, and
 * status and error subscriptions then drive progress, the registration view and ErrorEvents on
 * eventSource, which errorStream exposes. Every field is read from the host's saved state and
 * reads as empty when no host is set.
 */
package app.auth

import android.text.TextWatcher
import app.api.VendorQuery
import app.batchupload.UploadProgressSource
import app.branding.ConditionalCase
import app.branding.TestSuite
import events.ErrorEvent
import app.events.Event
import app.listmodels.ApiError
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import com.almedor.resident.R
import app.signup.CreateAccountState
import app.signup.RegistrationView
import app.store.BaseListener
import app.ui.helpers.TextWatcherFactory
import com.almedor.resident.data.EmailRegistrationDTO
import util.EmailValidator
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable

class EmailRegistrationPresenter(private val mRegistrationsModel: VendorQuery) : PaymentWizardView.PaymentWizardViewBase() {

    private var view: BaseListener<CreateAccountState>? = null
    private var registrationModel: Updatable? = null
    private var saveErrors: Observable<*>? = null

    override fun getWizardHost(): BaseListener<CreateAccountState>? = view

    private val emailSubject: BehaviorSubject<Event> = BehaviorSubject.create()
    private val continueEnabledSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()

    override fun getBalanceSource(): Observable<Event> = emailSubject.hide()
    override fun getDepositSource(): Observable<Boolean> = continueEnabledSubject.hide()

    val errorStream: Observable<ErrorEvent<ApiError>> = eventSource.hide()

    override fun setWizardHost(host: BaseListener<*>?) {
        // Validating on attach gives getDepositSource a value that matches the new host's state.
        this.view = host as BaseListener<CreateAccountState>?
        validateAndUpdateContinueEnabled()
    }

    private val registrationView: RegistrationView?
        get() = view as? RegistrationView

    override fun onShown() {
        beginSave()
    }

    override fun onRefresh() {
        beginSave()
    }

    private fun beginSave() {
        registrationModel = registrationModel ?: mRegistrationsModel.vendorList
        registrationModel?.load(true)
        mRegistrationsModel.getProgressFor(true)
        progressVisible = false
    }


    override fun refreshSummary() {
        // If any suite has a case whose condition holds, every suite runs its first such case and
        // nothing is submitted.
        if (validators.any { it.anyTestPasses() }) {
            validators.forEach { it.runFirstPassingTest() }
            return
        }

        // emailSubject emits before the model check, so listeners see the attempt even when no
        // model is bound.
        emailSubject.onNext(Event.INSTANCE)

        registrationModel?.let { model ->
            model.update(EmailRegistrationDTO(email))

            // Each successful submit adds a new status subscription; the error stream is
            // subscribed once, until getProgressFor(true) replaces it.
            disposables.add((model.load(false) as Observable<Int>).subscribeToSaveStatus())
            val errors = mRegistrationsModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>
            if (errors !== saveErrors) {
                saveErrors = errors
                disposables.add(errors.subscribeToSaveErrors())
            }
        }
    }

    /**
     * Only steps 4 and 6 submit and report valid. Every other index returns false with no side
     * effects.
     */
    override fun isStepValid(i: Int): Boolean {
        when (i) {
            4, 6 -> {
                refreshSummary()
                return true
            }
            else -> {
                return false
            }
        }
    }

    /**
     * Each ConditionalCase pairs a message with a condition that is true when the field is wrong.
     */
    private val nameValidator = TestSuite(listOf(
            ConditionalCase(R.string.field_required) { firstName.isBlank() }
    ))

    private val lastNameValidator = TestSuite(listOf(
            ConditionalCase(R.string.field_required) { lastName.isBlank() }
    ))

    /**
     * The required case is listed before the format case, so a blank email matches the required
     * message first.
     */
    private val emailValidator = TestSuite(listOf(
            ConditionalCase(R.string.field_required) { email.isBlank() },
            ConditionalCase(R.string.invalid_email) { !EmailValidator.isValid(email) }
    ))

    override fun getAmountPicker(): TestSuite = emailValidator

    override fun getDueDatePicker(): TestSuite = nameValidator

    override fun getDatePicker(): TestSuite = lastNameValidator

    /**
     * This must stay below the three suites it reads through the getters. Declared above them, it
     * would capture fields that are not yet initialised.
     */
    val validators: List<TestSuite> = listOf(
            dueDatePicker,
            datePicker,
            amountPicker
    )
    /**
     * Each watcher writes into saved state before revalidating, so the validators see the new
     * text. The remarks watcher stores the last name.
     */
    override fun getNameWatcher(): TextWatcher = TextWatcherFactory.create { s -> view?.updateSavedState { it.withFirstName(s) }; validateAndUpdateContinueEnabled() }
    override fun getEmailWatcher(): TextWatcher  = TextWatcherFactory.create { s -> view?.updateSavedState { it.withEmail(s) }; validateAndUpdateContinueEnabled() }
    override fun getRemarksWatcher(): TextWatcher = TextWatcherFactory.create { s -> view?.updateSavedState { it.withLastName(s) }; validateAndUpdateContinueEnabled() }

    private fun CreateAccountState.withFirstName(value: String): CreateAccountState {
        return copy(firstName = value)
    }

    private fun CreateAccountState.withEmail(value: String): CreateAccountState {
        return copy(email = value)
    }

    private fun CreateAccountState.withLastName(value: String): CreateAccountState {
        return copy(lastName = value)
    }

    /**
     * A missing host or field reads as an empty string, which the required cases treat as blank.
     */
    private val email: String
        get() = view?.savedState?.email ?: ""

    private val firstName: String
        get() = view?.savedState?.firstName ?: ""

    private val lastName: String
        get() = view?.savedState?.lastName ?: ""

    private fun Observable<UploadProgressSource.UploadHandle>.subscribeToSaveErrors(): Disposable {
        // Each handle is cancelled before dispatch. Type 3 only hides progress, type 8 goes
        // through handleErrorCode, and every other type becomes an ErrorEvent.
        return subscribe { errorContext ->
            errorContext.cancel()
            when (errorContext.request.type) {
                3 -> { hideRegistrationProgress() }
                8 -> { handleErrorCode(errorContext.request) }
                else -> { reportError(errorContext.request) }
            }
        }
    }
    private fun Observable<Int>.subscribeToSaveStatus(): Disposable {
        // For example, a status that RetryPolicy.shouldRetry accepts hides progress and reloads
        // with true. Status 1 calls onStateUpdate(null) on the registration view.
        return subscribe { status ->
            progressVisible = !RetryPolicy.shouldRetry(status)
            registrationModel?.load(RetryPolicy.shouldRetry(status))
            if (status == 1) {
                registrationView?.onStateUpdate(null)
            }
        }
    }

    private fun hideRegistrationProgress() {
        showProgress(false)
    }

    private fun handleErrorCode(c: ApiError) {
        // Codes 206 and 207 open dialogs; any other code goes to reportError.
        when (c.errorCode) {
            206 -> { registrationView?.showCancelDialog() }
            207 -> { registrationView?.showLoadErrorDialog() }
            else -> { reportError(c) }
        }
    }

    private fun reportError(c: ApiError) {
        // Sending on eventSource is what errorStream subscribers receive.
        ErrorEvent(c, eventSource).send()
    }

    private fun validateAndUpdateContinueEnabled(): Boolean {
        // hasErrors is true when firstTestPasses holds for any suite. Continue is set to its
        // negation, and the caller gets hasErrors back.
        val hasErrors = validators.any { it.firstTestPasses() }
        continueEnabledSubject.onNext(!hasErrors)
        return hasErrors
    }
}
