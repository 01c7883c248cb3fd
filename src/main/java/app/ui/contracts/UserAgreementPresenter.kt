package app.ui.contracts

import app.api.AttachmentQuery
import app.branding.DisposableBag2
import app.display.isLoginAllowed
import app.errors.ErrorEvent
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import app.session2.LoginSettingsStorage
import app.store.StoreError
import com.almedor.resident.data.UpdateUserAgreementDTO

class UserAgreementPresenter(
    mResidentUserAgreementModel: AttachmentQuery,
    mLoginSettingsStorage: LoginSettingsStorage
) : ListViewBase() {
    private val residentModel: AttachmentQuery
    private val mLoginSettingsStorage: LoginSettingsStorage
    private val agreementAcceptedState: xd.a_2<Boolean>
    private val agreementErrorState: xd.a_2<Throwable>
    private val agreeSubject: xd.b_2
    private val declineSubject: xd.b_2
    private val agreementAcceptedStream: dd.h_2<Boolean>
    private val agreementErrorStream: dd.h_2<Throwable>
    private val agreeUpdates: dd.b_2
    private val declineUpdates: dd.b_2
    private var repository: Updatable?
    override val primaryList: dd.h_2<Throwable>
        get() = agreementErrorStream
    override val secondaryList: dd.h_2<Boolean>
        get() = agreementAcceptedStream
    override val primaryStore: dd.b_2
        get() = agreeUpdates
    override val secondaryStore: dd.b_2
        get() = declineUpdates

    init {
        repository = null
        residentModel = mResidentUserAgreementModel
        this.mLoginSettingsStorage = mLoginSettingsStorage
        agreementAcceptedState = xd.a_2.c0()
        agreementErrorState = xd.a_2.c0()
        agreeSubject = xd.b_2.n()
        declineSubject = xd.b_2.n()
        agreementAcceptedStream = toObservable<Boolean>(agreementAcceptedState)
        agreementErrorStream = toObservable<Throwable>(agreementErrorState)
        agreeUpdates = toFlowable(agreeSubject)
        declineUpdates = toFlowable(declineSubject)
    }

    override fun onRefresh() {
        super.onRefresh()
        subscribeToSaves()
    }

    override fun onRetry() {
        // Does nothing until subscribeToSaves has set repository. Each retry sends the update
        // again and adds a fresh pair of save and error subscriptions.
        if (repository != null) {
            repository!!.update(UpdateUserAgreementDTO(true, true, null))
            getDisposables().add(
                subscribeToSaveStatus(repository!!.getStatusStream(false)),
                subscribeToErrors(residentModel.getErrorStream(false))
            )
        }
    }

    private fun navigateAfterAgreement() {
        val settings = mLoginSettingsStorage.currentSettings()
        // Missing settings or disallowed login fire agreeSubject (primaryStore). Otherwise
        // declineSubject fires (secondaryStore).
        if (settings != null && isLoginAllowed(settings)) {
            declineSubject.c()
        } else {
            agreeSubject.c()
        }
    }

    private fun subscribeToSaves() {
        // Runs once: later refreshes return here because repository is assigned only after the
        // save and error subscriptions are added.
        if (repository != null) {
            return
        }
        val repository: Updatable = residentModel.attachmentDetail
        val disposables: DisposableBag2 = getDisposables()
        val saveStatusDisposable: gd.b_2 = subscribeToSaveStatus(repository.getStatusStream(false))
        val errorDisposable: gd.b_2 = subscribeToErrors(residentModel.getErrorStream(false))
        disposables.add(saveStatusDisposable, errorDisposable)
        this.repository = repository
    }

    private fun subscribeToErrors(errorStream: dd.h_2<StoreError>): gd.b_2 {
        return errorStream.Q { error: StoreError -> handleErrorResult(this, error) }
    }

    private fun subscribeToSaveStatus(statusStream: dd.h_2<Int>): gd.b_2 {
        return statusStream.Q { status: Int -> handleSaveStatus(this, status) }
    }

    companion object {
        private fun handleErrorResult(presenter: UserAgreementPresenter, error: StoreError) {
            // Calls cancel on the error, publishes not accepted, then publishes an ErrorEvent for
            // the request into agreementErrorState, the source of primaryList.
            error.cancel()
            presenter.agreementAcceptedState.d(false)
            ErrorEvent(error.request, presenter.agreementErrorState).publish()
        }

        private fun handleSaveStatus(presenter: UserAgreementPresenter, status: Int) {
            // Accepted is published as the inverse of shouldRetry, and load gets shouldRetry
            // itself. Only status 1 moves on through navigateAfterAgreement.
            presenter.agreementAcceptedState.d(!RetryPolicy.shouldRetry(status))
            presenter.repository?.load(RetryPolicy.shouldRetry(status))
            if (status == 1) {
                presenter.navigateAfterAgreement()
            }
        }
    }
}
