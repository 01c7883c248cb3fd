/*
 * Saves the covered-user selection for one policy through a model fetched by policy guid.
 * setPolicyGuid must run before onStart: the first start with a non-blank guid fetches the model,
 * subscribes to its load results and to upload progress, and keeps the model so later starts do
 * not subscribe again. Each load result updates the save-status stream, and a result of 1
 * completes the subject behind getDisposables. saveUsers sends the selected visible users to the
 * model and subscribes again.
 */
package app.renters

import app.api.UnitQuery
import app.batchupload.UploadProgressSource
import events.ErrorEvent
import app.presenter.base.RetryPolicy
import app.presenter.base.Updatable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

class PolicyFormPresenter(
    private val mRentersInsuranceModel: UnitQuery
) : PolicyFormPresenterBase() {

    private val saveSubject = PublishSubject.create < Unit > ()
    private val saveStatusSubject = BehaviorSubject.create < Boolean > ()
    private val saveErrorSubject = BehaviorSubject.create < Any > ()
    private val disposables = asFlowable(saveSubject)
    private val statusStream = asObservable(saveStatusSubject)
    private val errorStream = asObservable(saveErrorSubject)

    private var policyGuid = ""
    private var usersModelSaver: Updatable? = null

    override fun onStart() {
        super.onStart()
        subscribeWhenReady()
    }

    private fun subscribeWhenReady() {
        // A blank guid or an already stored model makes this a no-op.
        if (usersModelSaver == null && policyGuid.isNotBlank()) {
            val model = mRentersInsuranceModel.getUnitByName(policyGuid)
            val sync = model.load(false) as Observable<Int>
            getSubscriptions().add(sync.subscribeToSaveStatus(),
                (mRentersInsuranceModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribeToSaveErrors())
            usersModelSaver = model
        }
    }

    private fun Observable<Int>.subscribeToSaveStatus() = subscribe {

        // Status is true when RetryPolicy says not to retry, and the same retry decision is passed
        // back to the model's load.
        saveStatusSubject.onNext(!RetryPolicy.shouldRetry(it))
        usersModelSaver?.load(RetryPolicy.shouldRetry(it))

        if (it == 1) {
            saveSubject.onComplete()
        }
    }

    private fun Observable<UploadProgressSource.UploadHandle>.subscribeToSaveErrors() = subscribe {
        // Each progress handle is cancelled and its request is reported, together with the error
        // subject, as an ErrorEvent.
        it.cancel()
        ErrorEvent(it.getRequest(), saveErrorSubject).send()
    }

    override fun saveUsers() {
        usersModelSaver?.apply {
            // Only users marked selected are sent to the model.
            update(getVisibleUsers().filter { user -> user.selected })
            getSubscriptions().add((load(false) as Observable<Int>).subscribeToSaveStatus(),
                (mRentersInsuranceModel.getProgressFor(false) as Observable<UploadProgressSource.UploadHandle>).subscribeToSaveErrors()) } }
    fun getPolicyGuid() = policyGuid
    override fun getDisposables() = disposables
    override fun getSaveStatusStream() = statusStream
    override fun getSaveErrorStream() = errorStream
    override fun setPolicyGuid(guid: String) {

        policyGuid = guid
    }
}
