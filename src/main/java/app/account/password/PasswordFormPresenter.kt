/*
 * Abstract base for a form with a password field and a confirmation field. Subclasses hold the
 * text and provide submit and setFormLoading. Each watcher callback stores the new text first and
 * then re-emits validity, match, hint and submit-enabled flags computed from both fields.
 * Requirement items are checked one by one through PasswordValidator. Subclasses wire their
 * request status and error streams in through bindLoadingStatus and bindErrorStatus: status 1
 * completes the dismiss signal, and errors become ErrorEvents on the message stream.
 */
package app.account.password

import android.text.TextWatcher
import android.view.View
import app.batchupload.UploadProgressSource
import app.branding.PasswordValidator
import events.ErrorEvent
import app.listmodels.ApiError
import app.listmodels.ListViewModel
import app.presenter.base.RetryPolicy
import app.resources2.ResourceIds
import app.ui.helpers.TextWatcherFactory
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable

abstract class PasswordFormPresenter : ViewContract.ViewContractBase() {
    /**
     * Read only through the overridable isLoadingState, so a subclass can supply its own loading
     * state.
     */
    private var isLoading = false
    private val progressVisibility = BehaviorSubject.create<Int>()
    private val progressMessage = BehaviorSubject.create<Int>()
    private val submitEnabledSubject = BehaviorSubject.create<Boolean>()
    private val passwordValidSubject = BehaviorSubject.create<Boolean>()
    private val hintVisibleSubject = BehaviorSubject.create<Boolean>()
    private val loadingSubject = BehaviorSubject.create<Boolean>()
    private val messageSubject = BehaviorSubject.create<ErrorEvent<ApiError>>()
    private val dismissSignal = CompletableSubject.create()
    private val matchSubject = BehaviorSubject.create<Boolean>()
    private val validator = PasswordValidator()
    private val passwordWatcher =
        TextWatcherFactory.create { s -> onPasswordChanged(s) }
    private val confirmWatcher =
        TextWatcherFactory.create { s -> onConfirmChanged(s) }
    private val actionStream = asStream(submitEnabledSubject)
    private val footerStream = asStream(progressVisibility)
    private val headerStream = asStream(progressMessage)
    private val titleStream = asStream(passwordValidSubject)
    private val iconStream = asStream(hintVisibleSubject)
    /**
     * The dismiss signal doubles as the Completable returned by getItemsStream; it completes at
     * most once.
     */
    private val itemsStream = asSignal(dismissSignal)
    private val stateStream = asStream(loadingSubject)
    private val messageStream = asStream(messageSubject)
    private val subtitleStream = asStream(matchSubject)

    protected abstract fun setFormLoading(flag: Boolean)

    protected abstract fun getPassword(): String

    protected abstract fun getConfirmPassword(): String

    protected abstract fun setPassword(pass: String)

    protected abstract fun setConfirmPassword(pass: String)

    protected abstract fun submit()

    private fun passwordsMatch(): Boolean {
        return getConfirmPassword() == getPassword()
    }

    private fun isPasswordValid(): Boolean {
        return validator.isValid(getPassword())
    }

    /**
     * Example with password "abc123": confirmation "abc" is shorter and contained, so true; "abd"
     * gives false; "abc123x" is not shorter and falls to the exact match, so false.
     */
    private fun isPasswordHintRequired(): Boolean {
        // A confirmation shorter than the password only has to be contained in it
        return if (getConfirmPassword().length < getPassword().length) {
            getPassword().contains(getConfirmPassword())
        } else {
            passwordsMatch()
        }
    }

    /**
     * setPassword runs first because every check below reads the stored text through getPassword.
     */
    private fun onPasswordChanged(s: String) {
        setPassword(s)
        passwordValidSubject.onNext(isPasswordValid())
        updateSubmitState()
        // While the confirmation is still empty, password edits leave the hint flag alone.
        if (getConfirmPassword() != "")
            hintVisibleSubject.onNext(isPasswordHintRequired())
        matchSubject.onNext(passwordsMatch())
    }

    /**
     * An empty confirmation with a non-empty password yields a hint value of true, since every
     * string contains "". Two empty fields yield true through passwordsMatch.
     */
    private fun onConfirmChanged(s: String) {
        setConfirmPassword(s)
        hintVisibleSubject.onNext(isPasswordHintRequired())
        updateSubmitState()
        matchSubject.onNext(passwordsMatch())
    }

    private fun dismiss() {
        dismissSignal.onComplete()
    }

    private fun onLoadingChanged(status: Int) {
        // The loading stream gets the negated shouldRetry result, while setFormLoading receives it
        // unchanged.
        loadingSubject.onNext(!RetryPolicy.shouldRetry(status))
        setFormLoading(RetryPolicy.shouldRetry(status))
        if (status == 1)
            dismiss()
    }

    private fun onErrorEvent(error: UploadProgressSource.UploadHandle) {
        // The handle is cancelled and the loading flag cleared before the error is wrapped and
        // sent to messageSubject.
        error.cancel()
        loadingSubject.onNext(false)
        ErrorEvent(error.getRequest(), messageSubject).send()
    }

    /**
     * Returns the negation of isLoadingState(); with the base implementation it stays true until
     * setLoading(true) is called.
     */
    override fun isLoading(): Boolean {
        return !isLoadingState()
    }

    override fun getHeaderStream(): Observable<Int> {
        return headerStream
    }

    override fun getFirstTextWatcher(): TextWatcher {
        return passwordWatcher
    }

    override fun getSecondTextWatcher(): TextWatcher {
        return confirmWatcher
    }

    override fun getFooterStream(): Observable<Int> {
        return footerStream
    }

    /**
     * Maps each requirement resource to one validator check; the fourth id checks uppercase and
     * the third checks digit or symbol. Any other id counts as met.
     */
    override fun isItemSelected(i: Int): Boolean {
        val requirements = ViewContract.RESOURCE_IDS
        if (i == requirements.getFirstResId()) {
            return validator.hasMinimumLength(getPassword())
        }
        if (i == requirements.getSecondResId()) {
            return validator.hasLowercase(getPassword())
        }
        if (i == requirements.getFourthResId()) {
            return validator.hasUppercase(getPassword())
        }
        if (i == requirements.getThirdResId()) {
            return validator.hasDigitOrSymbol(getPassword())
        }
        return true
    }

    override fun getItemsStream(): Completable {
        return itemsStream
    }

    override fun getTitleStream(): Observable<Boolean> {
        return titleStream
    }

    override fun getStartSettings(): Observable<ListViewModel> {
        val requirements = ViewContract.RESOURCE_IDS
        // Display order is first, fourth, second, third, which by isItemSelected's mapping is
        // length, uppercase, lowercase, then digit or symbol.
        val list = listOf(requirements.getFirstResId(), requirements.getFourthResId(), requirements.getSecondResId(), requirements.getThirdResId())
        return Observable.just(ListViewModel(list))
    }

    override fun fetch(): Observable<ErrorEvent<ApiError>> {
        return messageStream
    }

    override fun getSubtitleStream(): Observable<Boolean> {
        return subtitleStream
    }

    override fun getStateStream(): Observable<Boolean> {
        return stateStream
    }

    /**
     * Delegates to the subclass's submit.
     */
    override fun onRefresh() {
        submit()
    }

    override fun getActionStream(): Observable<Boolean> {
        return actionStream
    }

    override fun getIconStream(): Observable<Boolean> {
        return iconStream
    }

    open fun isLoadingState(): Boolean {
        return isLoading
    }

    /**
     * Open so subclasses can add conditions; the default needs a valid password and an exact
     * match.
     */
    protected open fun isSubmitAllowed(): Boolean {
        return isPasswordValid() && passwordsMatch()
    }

    /**
     * Emits an initial submit state so the action stream has a value before any typing.
     */
    override fun start() {
        updateSubmitState()
    }

    open fun setLoading(loading: Boolean) {
        isLoading = loading
        // The message resource switches along with visibility.
        progressVisibility.onNext((if (isLoadingState()) {
            View.VISIBLE
        } else {
            View.GONE
        }))
        progressMessage.onNext((if (isLoadingState()) {
            ResourceIds.resourceId2132017422
        } else {
            ResourceIds.resourceId2132018598
        }))
    }

    protected fun updateSubmitState() {
        submitEnabledSubject.onNext(isSubmitAllowed())
    }

    /**
     * Returns the Disposable so the caller owns the subscription's lifetime.
     */
    protected fun bindLoadingStatus(statusSubject: Observable<Int>): Disposable {
        return statusSubject.subscribe { value ->
            onLoadingChanged(value)
        }
    }

    protected fun bindErrorStatus(errorSubject: Observable<UploadProgressSource.UploadHandle>): Disposable {
        return errorSubject.subscribe { value ->
            onErrorEvent(value)
        }
    }
}
