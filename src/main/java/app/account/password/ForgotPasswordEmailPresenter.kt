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

/**
 * Holds the typed email and gates submission on two checks, blank and invalid. Both checks read
 * getScreenTitle(), which returns the stored email.
 */
internal class ForgotPasswordEmailPresenter(
    private val mResetPasswordModel: CalendarQuery
) : SettingsView.SettingsViewBase() {
    private var emailStatusModel: Updatable? = null
    private val successSubject = xd.b_2.n()
    private val buttonEnabledSubject = xd.a_2.c0<Boolean>()
    private val buttonTextSubject = xd.a_2.c0<Int>()
    private val closeSignal: dd.b_2 = toFlowable(successSubject)
    private val buttonEnabledStream: dd.h_2<Boolean> = toObservable(buttonEnabledSubject)
    private val buttonTextStream: dd.h_2<Int> = toObservable(buttonTextSubject)
    private var email = ""
    private val emailWatcher: TextWatcher =
        TextWatcherFactory.create { s -> handleEmailInput(s) }
    private val buttonBar: TestSuite

    init {
        // Blank is listed before invalid so that an empty field triggers the first case when
        // runFirstPassingTest picks one.
        buttonBar = TestSuite(listOf(
            ConditionalCase(ResourceIds.resourceId2132017644, {
                isEmailBlank()
            }),
            ConditionalCase(ResourceIds.resourceId2132019074, {
                isEmailInvalid()
            })
        ))
    }

    /**
     * The email must be stored before updateButtons(), because the checks read it back through
     * getScreenTitle().
     */
    private fun handleEmailInput(s: String) {
        setEmail(s)
        updateButtons()
    }

    private fun isEmailBlank(): Boolean {
        return getScreenTitle().isBlank()
    }

    private fun isEmailInvalid(): Boolean {
        return !EmailValidator.isValidEmail(getScreenTitle())
    }

    /**
     * The status model is created once and reused. refresh() submits nothing until this has set
     * emailStatusModel.
     */
    private fun sendResetRequest() {
        if (emailStatusModel == null) {
            emailStatusModel = mResetPasswordModel.getCalendar()
        }
        emailStatusModel?.getStatusStream(true)
        mResetPasswordModel.getErrorStream(true)
        showProgress(false)
    }

    private fun subscribeToStatus(statusStream: dd.h_2<Int>): gd.b_2 {
        return statusStream.Q { value ->
            onStatusChanged(value)
        }
    }

    /**
     * Progress follows the inverse of shouldRetry. Status 1 also fires the close signal.
     */
    private fun onStatusChanged(status: Int) {
        showProgress(!RetryPolicy.shouldRetry(status))
        emailStatusModel?.getStatusStream(RetryPolicy.shouldRetry(status))
        if (status == 1) {
            successSubject.c()
        }
    }

    private fun updateButtons() {
        // A passing test means an error, either blank or invalid, so the button is disabled and
        // uses the disabled drawable.
        val hasError = getRouter().anyTestPasses()
        buttonEnabledSubject.d(!hasError)
        buttonTextSubject.d(if (!hasError) {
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

    override fun getTitleStream(): dd.h_2<Boolean> {
        return buttonEnabledStream
    }

    override fun getScreenTitle(): String {
        return email
    }

    override fun onRefresh() {
        sendResetRequest()
    }

    /**
     * Only codes 4 and 6 trigger a refresh and are reported as handled. Every other code returns
     * false.
     */
    override fun isFeatureEnabled(i: Int): Boolean {
        if (i != 4 && i != 6) {
            return false
        }
        refresh()
        return true
    }

    override fun getPrimaryStream(): dd.h_2<Int> {
        return buttonTextStream
    }

    override fun getTextWatcher(): TextWatcher {
        return emailWatcher
    }

    override fun getBadgeStream(): dd.b_2 {
        return closeSignal
    }

    /**
     * If any check fails, the first failing case runs instead of a submit. The request is sent
     * only after the status subscription is in a fresh bag.
     */
    override fun refresh() {
        if (getRouter().anyTestPasses()) {
            getRouter().runFirstPassingTest()
            return
        }
        val model = emailStatusModel
        if (model != null) {
            model.update(EmailRegistrationDTO(getScreenTitle()))
            val disposables = createBag()
            val statusStream = model.getStatusStream(false)
            val subscription = subscribeToStatus(statusStream)
            disposables.add(subscription)
            notifyModel(mResetPasswordModel)
        }
    }
}
