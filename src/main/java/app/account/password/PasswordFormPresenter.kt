package app.account.password

import android.text.TextWatcher
import app.batchupload.UploadProgressSource
import app.branding.PasswordValidator
import app.errors.ErrorEvent
import app.listmodels.ListViewModel
import app.presenter.base.RetryPolicy
import app.resources2.ResourceIds
import app.ui.helpers.TextWatcherFactory

/**
 * Base for a password and confirmation form. Subclasses hold the field values and perform
 * submit(). Every field change recomputes the submit, hint and match subjects.
 */
internal abstract class PasswordFormPresenter : ViewContract.ViewContractBase() {
    private var isLoading = false
    private val progressVisibility = xd.a_2.c0<Int>()
    private val progressMessage = xd.a_2.c0<Int>()
    private val submitEnabledSubject = xd.a_2.c0<Boolean>()
    private val passwordValidSubject = xd.a_2.c0<Boolean>()
    private val hintVisibleSubject = xd.a_2.c0<Boolean>()
    private val loadingSubject = xd.a_2.c0<Boolean>()
    private val messageSubject = xd.a_2.c0<Int>()
    private val dismissSignal = xd.b_2.n()
    private val matchSubject = xd.a_2.c0<Boolean>()
    private val validator = PasswordValidator()
    private val passwordWatcher =
        TextWatcherFactory.create { s -> onPasswordChanged(s) }
    private val confirmWatcher =
        TextWatcherFactory.create { s -> onConfirmChanged(s) }
    private val actionStream = toObservable(submitEnabledSubject)
    private val footerStream = toObservable(progressVisibility)
    private val headerStream = toObservable(progressMessage)
    private val titleStream = toObservable(passwordValidSubject)
    private val iconStream = toObservable(hintVisibleSubject)
    private val itemsStream = toFlowable(dismissSignal)
    private val stateStream = toObservable(loadingSubject)
    private val messageStream = toObservable(messageSubject)
    private val subtitleStream = toObservable(matchSubject)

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
     * Example: password "abc12" with confirmation "abc" gives true, and with "abd" gives false.
     * With "abc12" or longer, only an exact match gives true.
     */
    private fun isPasswordHintRequired(): Boolean {
        // A confirmation shorter than the password only has to be contained in it
        return if (getConfirmPassword().length < getPassword().length) {
            getPassword().contains(getConfirmPassword())
        } else {
            passwordsMatch()
        }
    }

    private fun onPasswordChanged(s: String) {
        // Set the value first, because every check below reads it back through getPassword().
        setPassword(s)
        passwordValidSubject.d(isPasswordValid())
        updateSubmitState()
        // Password edits refresh the hint only once the confirmation has text, so an untouched
        // confirm field shows no hint. onConfirmChanged always refreshes it.
        if (getConfirmPassword() != "")
            hintVisibleSubject.d(isPasswordHintRequired())
        matchSubject.d(passwordsMatch())
    }

    private fun onConfirmChanged(s: String) {
        setConfirmPassword(s)
        hintVisibleSubject.d(isPasswordHintRequired())
        updateSubmitState()
        matchSubject.d(passwordsMatch())
    }

    private fun dismiss() {
        dismissSignal.c()
    }

    /**
     * Loading follows the inverse of shouldRetry. Status 1 also closes the form through the
     * dismiss signal.
     */
    private fun onLoadingChanged(status: Int) {
        loadingSubject.d(!RetryPolicy.shouldRetry(status))
        setFormLoading(RetryPolicy.shouldRetry(status))
        if (status == 1)
            dismiss()
    }

    /**
     * The handle is cancelled and loading cleared before the message is published to
     * messageSubject.
     */
    private fun onErrorEvent(error: UploadProgressSource.UploadHandle) {
        error.cancel()
        loadingSubject.d(false)
        ErrorEvent(error.getRequest(), messageSubject).publish()
    }

    override fun isLoading(): Boolean {
        return !isLoadingState()
    }

    override fun getHeaderStream(): dd.h_2<Int> {
        return headerStream
    }

    override fun getFirstTextWatcher(): TextWatcher {
        return passwordWatcher
    }

    override fun getSecondTextWatcher(): TextWatcher {
        return confirmWatcher
    }

    override fun getFooterStream(): dd.h_2<Int> {
        return footerStream
    }

    /**
     * Each requirement id maps to one validator check. Ids not listed report true.
     */
    override fun isItemSelected(i: Int): Boolean {
        val requirements = ViewContract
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

    override fun getItemsStream(): dd.b_2 {
        return itemsStream
    }

    override fun getTitleStream(): dd.h_2<Boolean> {
        return titleStream
    }

    override fun getStartSettings(): dd.h_2<ListViewModel> {
        val requirements = ViewContract
        // Display order is first, fourth, second, third. In validator terms that is length,
        // uppercase, lowercase, then digit or symbol, which differs from the check order in
        // isItemSelected.
        val list = listOf(requirements.getFirstResId(), requirements.getFourthResId(), requirements.getSecondResId(), requirements.getThirdResId())
        return dd.h_2.E(ListViewModel(list))
    }

    override fun fetch(): dd.h_2<Int> {
        return messageStream
    }

    override fun getSubtitleStream(): dd.h_2<Boolean> {
        return subtitleStream
    }

    override fun getStateStream(): dd.h_2<Boolean> {
        return stateStream
    }

    override fun onRefresh() {
        submit()
    }

    override fun getActionStream(): dd.h_2<Boolean> {
        return actionStream
    }

    override fun getIconStream(): dd.h_2<Boolean> {
        return iconStream
    }

    open fun isLoadingState(): Boolean {
        return isLoading
    }

    /**
     * Open so subclasses can add conditions. The base requires a valid password that matches its
     * confirmation.
     */
    protected open fun isSubmitAllowed(): Boolean {
        return isPasswordValid() && passwordsMatch()
    }

    /**
     * Pushes a submit state before any text is typed, so the action stream has a value from the
     * start.
     */
    override fun start() {
        updateSubmitState()
    }

    open fun setLoading(loading: Boolean) {
        isLoading = loading
        // 0 and 8 match View.VISIBLE and View.GONE. The message resource switches along with
        // visibility.
        progressVisibility.d((if (isLoadingState()) {
            0
        } else {
            8
        }))
        progressMessage.d((if (isLoadingState()) {
            ResourceIds.resourceId2132017422
        } else {
            ResourceIds.resourceId2132018598
        }))
    }

    protected fun updateSubmitState() {
        submitEnabledSubject.d(isSubmitAllowed())
    }

    /**
     * The caller owns the returned subscription and must add it to a bag.
     */
    protected fun bindLoadingStatus(statusSubject: dd.h_2<Int>): gd.b_2 {
        return statusSubject.Q { value ->
            onLoadingChanged(value)
        }
    }

    protected fun bindErrorStatus(errorSubject: dd.h_2<UploadProgressSource.UploadHandle>): gd.b_2 {
        return errorSubject.Q { value ->
            onErrorEvent(value)
        }
    }
}
