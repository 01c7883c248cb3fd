/*
 * Shows the user's phone number, the outbound SMS number and the opt-in state from session
 * storage, and sends SMS opt-in and opt-out requests through two savers from mTextMessageModel.
 * onRefresh creates each saver once and subscribes to its status and to the model's progress
 * errors, and the resend methods do nothing until then. Each resend pushes Event.INSTANCE into its
 * saver and subscribes again. Status 1 completes the matching success signal, and errors from both
 * paths are sent on optInStream.
 */
package app.emailsettings

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.api.ChargeQuery as TextMessageModel
import app.listmodels.ApiError
import app.batchupload.UploadProgressSource
import app.events.ErrorEvent
import app.events.Event
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import app.session2.SessionStorage

class TextMessageSettingsPresenter(
    private val mTextMessageModel: TextMessageModel,
    private val mSessionStorage: SessionStorage
) : TextMessageSettingsContract.TextMessageSettingsViewModel() {
    /**
     * Read from storage on each access; empty when there is no user or no phone.
     */
    override val userPhone: String
        get() = mSessionStorage.getCurrentUser()?.mobilePhone.orEmpty()

    override val textMessageNumber: String
        get() = mSessionStorage.getCommunicationSettings()?.outboundSmsNumber.orEmpty()

    /**
     * False when no communication settings are stored.
     */
    override val isOptedIn: Boolean
        get() = mSessionStorage.getCommunicationSettings()?.isOptedInToSms ?: false

    /**
     * Carries errors from opt-in and opt-out requests alike.
     */
    private val optInSubject = BehaviorSubject.create<ErrorEvent<ApiError>>()
    /**
     * Each signal completes at most once, as a CompletableSubject ignores later onComplete calls.
     */
    private val optInSuccessSubject = CompletableSubject.create()
    private val optOutSuccessSubject = CompletableSubject.create()

    override val optInStream = asStream(optInSubject)
    override val optInSuccessStream = asSignal(optInSuccessSubject)
    override val optOutSuccessStream = asSignal(optOutSuccessSubject)

    private var optInSaver: Updatable? = null
    private var optOutSaver: Updatable? = null

    override fun onRefresh() {
        subscribeStatuses()
    }

    private fun subscribeStatuses() {
        // Each saver has its own null check, so refreshing again adds no subscriptions for a saver
        // already made.
        if (optInSaver == null) {
            val processor = mTextMessageModel.getCharges()
            disposables.add(
                subscribeToOptInStatus(processor.load(false) as Observable<Int>),
                subscribeToErrors(mTextMessageModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
            optInSaver = processor
        }
        if (optOutSaver == null) {
            val processor = mTextMessageModel.getChargeTotals()
            disposables.add(
                subscribeToOptOutStatus(processor.load(false) as Observable<Int>),
                subscribeToErrors(mTextMessageModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
            optOutSaver = processor
        }
    }

    /**
     * Cancels the handle before posting an ErrorEvent for its request.
     */
    private fun subscribeToErrors(errorStream: Observable<UploadProgressSource.UploadHandle>): Disposable =
        errorStream.subscribe {
            it.cancel()
            ErrorEvent(it.request, optInSubject).send()
        }

    /**
     * The saver is reloaded with RetryPolicy.shouldRetry for every status, whether or not it is 1.
     */
    private fun subscribeToOptInStatus(statusStream: Observable<Int>): Disposable =
        statusStream.subscribe { status ->
            optInSaver?.load(RetryPolicy.shouldRetry(status))
            // A status of 1 signals that the request went through
            if (status == 1) {
                optInSuccessSubject.onComplete()
            }
        }

    private fun subscribeToOptOutStatus(statusStream: Observable<Int>): Disposable =
        statusStream.subscribe { status ->
            optOutSaver?.load(RetryPolicy.shouldRetry(status))
            // A status of 1 signals that the request went through
            if (status == 1) {
                optOutSuccessSubject.onComplete()
            }
        }

    override fun resendOptIn() {
        optInSaver?.apply {
            update(Event.INSTANCE)
            // Each resend adds another status and error subscription to disposables.
            disposables.add(
                subscribeToOptInStatus(load(false) as Observable<Int>),
                subscribeToErrors(mTextMessageModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
        }
    }

    override fun resendOptOut() {
        optOutSaver?.apply {
            update(Event.INSTANCE)
            disposables.add(
                subscribeToOptOutStatus(load(false) as Observable<Int>),
                subscribeToErrors(mTextMessageModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>)
            )
        }
    }
}
