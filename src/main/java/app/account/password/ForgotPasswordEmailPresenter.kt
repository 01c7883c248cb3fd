/*
 * Collects an email address through a text watcher and sends it through a status model obtained
 * from CalendarQuery. Each text change stores the address and recomputes the button's enabled flag
 * and drawable from two conditional checks, one for blank input and one for format. onRefresh must
 * run before refresh: it creates the status model, and refresh sends nothing while that model is
 * null. refresh first lets a matching check act and stops; otherwise it submits an
 * EmailRegistrationDTO and follows the status. Status 1 completes the close signal.
 */
package app.account.password

import android.text.TextWatcher
import app.api.CalendarQuery
import app.branding.ConditionalCase
import app.branding.TestSuite
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import app.resources2.DrawableIds
import app.resources2.ResourceIds
import app.ui.helpers.TextWatcherFactory
import com.almedor.resident.data.EmailRegistrationDTO
import util.EmailValidator
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable

internal class ForgotPasswordEmailPresenter(
    private val mResetPasswordModel: CalendarQuery
) : SettingsView.SettingsViewBase() {
    /**
     * Null until the first onRefresh; after that the same instance is reused by every later call.
     */
    private var emailStatusModel: Updatable? = null
    /**
     * Completes on status 1; a subscriber that arrives later still receives the completion at
     * once, and further completions have no effect.
     */
    private val successSubject = CompletableSubject.create()
    private val buttonEnabledSubject = BehaviorSubject.create<Boolean>()
    private val buttonTextSubject = BehaviorSubject.create<Int>()
    private val closeSignal: Completable = asSignal(successSubject)
    private val buttonEnabledStream: Observable<Boolean> = asStream(buttonEnabledSubject)
    private val buttonTextStream: Observable<Int> = asStream(buttonTextSubject)
    private var email = ""
    private val emailWatcher: TextWatcher =
        TextWatcherFactory.create { s -> handleEmailInput(s) }
    private val buttonBar: TestSuite

    init {
        // Each case pairs a message resource with a predicate over the current email, with the
        // blank check listed ahead of the format check.
        buttonBar = TestSuite(listOf(
            ConditionalCase(ResourceIds.resourceId2132017644, {
                isEmailBlank()
            }),
            ConditionalCase(ResourceIds.resourceId2132019074, {
                isEmailInvalid()
            })
        ))
    }

    private fun handleEmailInput(s: String) {
        setEmail(s)
        updateButtons()
    }

    private fun isEmailBlank(): Boolean {
        // Both predicates read getScreenTitle(), which returns the stored email, so they see the
        // latest watcher text.
        return getScreenTitle().isBlank()
    }

    private fun isEmailInvalid(): Boolean {
        return !EmailValidator.isValid(getScreenTitle())
    }

    private fun sendResetRequest() {
        // Created on the first call only; later calls reload the existing instance.
        if (emailStatusModel == null) {
            emailStatusModel = mResetPasswordModel.getCalendar()
        }
        emailStatusModel?.load(true)
        mResetPasswordModel.getProgressFor(true)
        showProgress(false)
    }

    private fun subscribeToStatus(statusStream: Observable<Int>): Disposable {
        return statusStream.subscribe { value ->
            onStatusChanged(value)
        }
    }

    private fun onStatusChanged(status: Int) {
        // A single shouldRetry result feeds both calls: showProgress receives its negation and
        // load receives it as is.
        showProgress(!RetryPolicy.shouldRetry(status))
        emailStatusModel?.load(RetryPolicy.shouldRetry(status))
        if (status == 1) {
            successSubject.onComplete()
        }
    }

    private fun updateButtons() {
        // A passing case means the input is rejected; the enabled flag and the drawable id come
        // from the same result, so they cannot disagree.
        val hasError = getRouter().anyTestPasses()
        buttonEnabledSubject.onNext(!hasError)
        buttonTextSubject.onNext(if (!hasError) {
            DrawableIds.enabledButton
        } else {
            DrawableIds.disabledButton
        })
    }

    fun setEmail(x: String) {
        email = x
    }

    override fun getRouter(): TestSuite {
        return buttonBar
    }

    override fun getTitleStream(): Observable<Boolean> {
        return buttonEnabledStream
    }

    override fun getScreenTitle(): String {
        return email
    }

    override fun onRefresh() {
        sendResetRequest()
    }

    override fun isFeatureEnabled(i: Int): Boolean {
        // Only codes 4 and 6 trigger a send attempt and report the event as handled; every other
        // code returns false with no effect.
        if (i != 4 && i != 6) {
            return false
        }
        refresh()
        return true
    }

    override fun getPrimaryStream(): Observable<Int> {
        return buttonTextStream
    }

    override fun getTextWatcher(): TextWatcher {
        return emailWatcher
    }

    override fun getBadgeStream(): Completable {
        return closeSignal
    }

    override fun refresh() {
        // While the input fails a check, the first passing case runs and nothing is sent.
        if (getRouter().anyTestPasses()) {
            getRouter().runFirstPassingTest()
            return
        }
        val model = emailStatusModel
        // Skipped entirely when onRefresh has not yet created the model.
        if (model != null) {
            model.update(EmailRegistrationDTO(getScreenTitle()))
            val disposables = createBag()
            // The status subscription goes into a new bag from createBag, and the next line
            // subscribes to it.
            val statusStream = model.load(false) as Observable<Int>
            val subscription = subscribeToStatus(statusStream)
            disposables.add(subscription)
            notifyModel(mResetPasswordModel)
        }
    }
}
