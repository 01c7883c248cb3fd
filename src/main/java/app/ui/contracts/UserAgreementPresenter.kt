/*
 * Drives a user-agreement screen. On refresh it subscribes once to the attachment detail
 * repository's save status and to progress errors, and turns them into an accepted flag
 * (getSecondaryList) and error events (getPrimaryList). A save status of 1 completes one of two
 * signals, chosen by whether stored login settings allow login. onRetry() resends an agreement
 * update and subscribes again, and it works only after onRefresh() has stored the repository.
 */
package app.ui.contracts

import app.api.AttachmentQuery
import app.branding.DisposableBag2
import app.display.isLoginAllowed
import app.listmodels.ApiError
import events.ErrorEvent
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import app.session2.LoginSettingsStorage
import app.batchupload.UploadProgressSource.UploadHandle as StoreError
import com.almedor.resident.data.UpdateUserAgreementDTO
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable

class UserAgreementPresenter(
    mResidentUserAgreementModel: AttachmentQuery,
    mLoginSettingsStorage: LoginSettingsStorage
) : ListView2.ListViewBase() {
    private val residentModel: AttachmentQuery
    private val mLoginSettingsStorage: LoginSettingsStorage
    private val agreementAcceptedState: BehaviorSubject<Boolean>
    private val agreementErrorState: BehaviorSubject<ErrorEvent<ApiError>>
    private val agreeSubject: CompletableSubject
    private val declineSubject: CompletableSubject
    private val agreementAcceptedStream: Observable<Boolean>
    private val agreementErrorStream: Observable<ErrorEvent<ApiError>>
    private val agreeUpdates: Completable
    private val declineUpdates: Completable
    private var repository: Updatable?
    override fun getPrimaryList(): Observable<ErrorEvent<ApiError>> = agreementErrorStream
    override fun getSecondaryList(): Observable<Boolean> = agreementAcceptedStream
    override fun getPrimaryStore(): Completable = agreeUpdates
    override fun getSecondaryStore(): Completable = declineUpdates

    init {
        repository = null
        residentModel = mResidentUserAgreementModel
        this.mLoginSettingsStorage = mLoginSettingsStorage
        agreementAcceptedState = BehaviorSubject.create()
        agreementErrorState = BehaviorSubject.create()
        agreeSubject = CompletableSubject.create()
        declineSubject = CompletableSubject.create()
        agreementAcceptedStream = asStream<Boolean>(agreementAcceptedState)
        agreementErrorStream = asStream(agreementErrorState)
        agreeUpdates = asSignal(agreeSubject)
        declineUpdates = asSignal(declineSubject)
    }

    override fun onRefresh() {
        // The base refresh runs first, then the one-time subscription setup.
        super.onRefresh()
        subscribeToSaves()
    }

    override fun onRetry() {
        if (repository != null) {
            // Each retry adds a new pair of subscriptions next to the earlier ones in the bag.
            repository!!.update(UpdateUserAgreementDTO(true, true, null))
            disposables.add(
                subscribeToSaveStatus(repository!!.load(false) as Observable<Int>),
                subscribeToErrors(residentModel.getProgressFor(false) as Observable<StoreError>)
            )
        }
    }

    private fun navigateAfterAgreement() {
        val settings = mLoginSettingsStorage.getLoginSettings()
        // Null settings count as login not allowed, so they complete the agree signal. Settings
        // with isLoginAllowed true complete the decline signal instead.
        if (settings != null && settings.isLoginAllowed) {
            declineSubject.onComplete()
        } else {
            agreeSubject.onComplete()
        }
    }

    private fun subscribeToSaves() {
        // The field also works as a guard: once it is set, repeated refreshes return here without
        // subscribing again.
        if (repository != null) {
            return
        }
        val repository: Updatable = residentModel.attachmentDetail
        val disposables: DisposableBag2 = this.disposables
        val saveStatusDisposable: Disposable = subscribeToSaveStatus(repository.load(false) as Observable<Int>)
        val errorDisposable: Disposable = subscribeToErrors(residentModel.getProgressFor(false) as Observable<StoreError>)
        disposables.add(saveStatusDisposable, errorDisposable)
        // The field is assigned only after both subscriptions are in the bag, so it is set only
        // once setup has finished.
        this.repository = repository
    }

    private fun subscribeToErrors(errorStream: Observable<StoreError>): Disposable {
        return errorStream.subscribe { error: StoreError -> handleErrorResult(this, error) }
    }

    private fun subscribeToSaveStatus(statusStream: Observable<Int>): Disposable {
        return statusStream.subscribe { status: Int -> handleSaveStatus(this, status) }
    }

    companion object {
        private fun handleErrorResult(presenter: UserAgreementPresenter, error: StoreError) {
            // The handle is cancelled before reporting. Then the accepted flag drops to false and
            // the failed request goes to the error subject for getPrimaryList() subscribers.
            error.cancel()
            presenter.agreementAcceptedState.onNext(false)
            ErrorEvent(error.request, presenter.agreementErrorState).send()
        }

        private fun handleSaveStatus(presenter: UserAgreementPresenter, status: Int) {
            // The flag and the load argument come from the same shouldRetry result, so the flag is
            // true exactly when load receives false.
            presenter.agreementAcceptedState.onNext(!RetryPolicy.shouldRetry(status))
            presenter.repository?.load(RetryPolicy.shouldRetry(status))
            // Only status 1 leads to navigation. Other statuses update the flag and reload without
            // completing a signal.
            if (status == 1) {
                presenter.navigateAfterAgreement()
            }
        }
    }
}
