/*
 * Checks a phone number typed into a text field and saves it on the session user, publishing
 * validity, progress and success as streams. Every text change replaces phoneState, whose setter
 * pushes a fresh validity flag. onRefresh creates and subscribes the saver once, and until then
 * submit sends nothing. submit either runs the first matching error case or writes the number onto
 * the user and reloads the saver, subscribing to its status again.
 */
package app.emailsettings

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import android.text.TextWatcher
import app.api.FeeQuery as UsersModel
import app.branding.ConditionalCase
import app.branding.TestSuite
import app.presenter.base.RetryPolicy
import app.presenter.base.UpdatableResult
import app.resources2.ResourceIds
import app.session2.SessionStorage
import app.ui.helpers.TextWatcherFactory
import com.almedor.resident.data.UserDTO
import util.FieldValidator

class PhoneNumberPresenter(
    private val mUsersModel: UsersModel,
    private val mSessionStorage: SessionStorage
) : PhoneNumberContract.PhoneNumberViewBase() {
    private val validationSubject = BehaviorSubject.create<Boolean>()

    private val phoneNumberValidator = FieldValidator()

    /**
     * CompletableSubject ignores calls after the first onComplete, so success is signalled at most
     * once.
     */
    private val successSubject = CompletableSubject.create()

    var phoneState: PhoneNumberContract.PhoneNumberState = PhoneNumberContract.PhoneNumberState()
        set(value) {
            field = value
            updateValidation()
        }

    override val statusStream = asStream(validationSubject)
    override val phoneNumberInput = asSignal(successSubject)

    private var phoneNumberSaver: UpdatableResult? = null

    override fun onRefresh() {
        ensureUpdateSubscribed()
        updateValidation()
    }

    /**
     * Order matters: a blank number matches the required case before the validator's invalid case
     * is reached.
     */
    override val navigator = TestSuite(
        listOf(
            ConditionalCase(ResourceIds.phoneNumberRequired) { phoneState.phoneNumber.isNullOrBlank() },
            ConditionalCase(ResourceIds.phoneNumberInvalid) { !phoneNumberValidator.isValid(phoneState.phoneNumber) }
        )
    )

    override val textWatcher: TextWatcher = TextWatcherFactory.create { phone ->
        phoneState = phoneState.withPhoneNumber(phone)
    }

    private fun ensureUpdateSubscribed() {
        // The null check keeps repeated onRefresh calls from stacking duplicate status
        // subscriptions.
        if (phoneNumberSaver == null) {
            val processor = mUsersModel.getFees()
            disposables.add(subscribeToUpdatePhoneNumberStatus(processor.load(false) as Observable<Int>))
            notifyModel(mUsersModel)
            phoneNumberSaver = processor
        }
    }

    /**
     * Progress shows only when RetryPolicy.shouldRetry is false for the status, and that same
     * result is passed to the saver's load.
     */
    private fun subscribeToUpdatePhoneNumberStatus(statusStream: Observable<Int>): Disposable =
        statusStream.subscribe { status ->
            showProgress(!RetryPolicy.shouldRetry(status))
            phoneNumberSaver?.load(RetryPolicy.shouldRetry(status))
            // A status of 1 signals that the update went through
            if (status == 1) {
                successSubject.onComplete()
            }
        }

    private fun updateValidation() {
        // Emits true only when firstTestPasses returns false for the current phoneState.
        validationSubject.onNext(!navigator.firstTestPasses())
    }

    override fun submit() {
        if (navigator.anyTestPasses()) {
            navigator.runFirstPassingTest()
        } else {
            // If there is no session user, the number is not stored, but update still receives
            // null.
            val user = mSessionStorage.getCurrentUser()
            user?.mobilePhone = phoneState.phoneNumber
            phoneNumberSaver?.apply {
                update(user)
                disposables.add(subscribeToUpdatePhoneNumberStatus(load(false) as Observable<Int>))
                notifyModel(mUsersModel)
            }
        }
    }
}
