/*
 * Tracks a resident's data-use consent flag for a session view. The flag starts from stored login
 * settings, and start() pushes it into a BehaviorSubject that getSession() exposes, while
 * getRepository() exposes a completion signal. onRefresh() must run before setInteractive(): it
 * subscribes once to the attachments repository and stores it, and setInteractive() then sends a
 * replace patch and subscribes again. Each status emission toggles input, reloads the repository,
 * and on status 1 completes the refresh signal.
 */
package app.ui.contracts

import app.api.AttachmentQuery
import app.branding.DisposableBag2
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import app.session2.LoginSettingsStorage
import com.almedor.resident.data.LoginSettingsDTO
import com.almedor.resident.data.PatchDTO
import io.reactivex.rxjava3.subjects.CompletableSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Completable

class DataUseConsentPresenter(
    mResidentUserAgreementModel: AttachmentQuery,
    loginSettingsStorage: LoginSettingsStorage
) : SessionView.SessionViewBase() {
    private val residentModel: AttachmentQuery
    private var updatable: Updatable?
    private val refreshSubject: CompletableSubject

    private val consentState: BehaviorSubject<Boolean>
    var mDataUseConsent: Boolean
        private set
    private val consentUpdates: Completable
    private val consentStateStream: Observable<Boolean>
    override fun getSession(): Observable<Boolean> = consentStateStream
    override fun getRepository(): Completable = consentUpdates

    init {
        updatable = null
        residentModel = mResidentUserAgreementModel
        refreshSubject = CompletableSubject.create()
        consentState = BehaviorSubject.create()
        val loginSettingsDTO: LoginSettingsDTO? = loginSettingsStorage.getLoginSettings()
        // True only when settings exist and hasGivenDataUseConsent equals Boolean.TRUE. A null
        // field or missing settings gives false.
        mDataUseConsent =
            if (loginSettingsDTO != null) java.lang.Boolean.TRUE == loginSettingsDTO.hasGivenDataUseConsent else false
        consentUpdates = asSignal(refreshSubject)
        consentStateStream = asStream<Boolean>(consentState)
    }

    override fun onRefresh() {
        subscribeToSaves()
    }

    override fun setLoading(loading: Boolean) {
        mDataUseConsent = loading
    }

    /**
     * Does nothing until subscribeToSaves has stored a repository. Each call adds another pair of
     * subscriptions to the bag.
     */
    override fun setInteractive(interactive: Boolean) {
        if (updatable != null) {
            updatable!!.update(
                listOf<PatchDTO>(
                    PatchDTO("replace", "dataUseConsent", interactive)
                )
            )
            disposables.add(
                subscribeToSaveStatus(updatable!!.load(false) as Observable<Int>),
                subscribeToErrors(residentModel.getProgressFor(false))
            )
        }
    }

    override fun start() {
        // The BehaviorSubject keeps this value, so subscribers that come to getSession() later
        // still receive it.
        consentState.onNext(mDataUseConsent)
    }

    private fun subscribeToSaves() {
        // A stored repository means the subscriptions already exist, so repeated onRefresh calls
        // add no duplicates.
        if (updatable != null) {
            return
        }
        val repository: Updatable = residentModel.attachments
        val disposables: DisposableBag2 = this.disposables
        val saveStatusDisposable: Disposable = subscribeToSaveStatus(repository.load(false) as Observable<Int>)
        val errorDisposable: Disposable = subscribeToErrors(residentModel.getProgressFor(false))
        disposables.add(saveStatusDisposable, errorDisposable)
        updatable = repository
    }

    private fun subscribeToSaveStatus(statusStream: Observable<Int>): Disposable {
        return statusStream.subscribe { status: Int -> handleConsentChange(this, status) }
    }

    private fun requestRefresh() {
        // A CompletableSubject completes only once, so calls after the first completion have no
        // effect.
        refreshSubject.onComplete()
    }

    companion object {
        private fun handleConsentChange(presenter: DataUseConsentPresenter, status: Int) {
            // Both calls read the same shouldRetry result, so input is enabled exactly when load
            // receives false.
            presenter.setInputEnabled(!RetryPolicy.shouldRetry(status))
            presenter.updatable?.load(RetryPolicy.shouldRetry(status))
            if (status == 1) {
                presenter.requestRefresh()
            }
        }
    }
}
