/*
 * Adds a delete request to the save flow of BaseSaveModel, and reports it on the same code stream
 * that saves use. reload() renews that stream through load(true), pushes 2, runs mDeleteObject on
 * the I/O scheduler and handles the reply on the UI scheduler. Success calls onDeleted() and then
 * pushes 3, and any failure pushes 4.
 */
package app.presenter.base

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.listmodels.ApiError
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response

abstract class BaseSaveDeleteModel(
    private val mIoScheduler: Scheduler,
    private val mUiScheduler: Scheduler,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    fetchObject: () -> Single<*>,
    saveObject: (Any?) -> Single<*>,
    private val mDeleteObject: () -> Single<*>,
    updatedObject: (Any?) -> Unit,
    private val mDeletedObject: () -> Unit
) : BaseSaveModel(
    mIoScheduler,
    mUiScheduler,
    mParentModel,
    mResponseParser,
    tag,
    fetchObject,
    saveObject,
    updatedObject
), FullSession {

    /**
     * Subclasses may override this instead of passing mDeletedObject. It runs before code 3 is
     * pushed.
     */
    protected open fun onDeleted() {
        mDeletedObject.invoke()
    }

    override fun reload() {
        // Renews the inherited stream, so codes from an earlier save or delete are not replayed to
        // subscribers of this delete.
        load(true)
        mParentModel.getProgressFor(true)
        subject.onNext(2)
        mDeleteObject.invoke()
            .subscribeOn(mIoScheduler)
            .observeOn(mUiScheduler)
            .subscribe({ processDeleteResponse(it as Response<*>) }, ::processDeleteErrorResponse)
    }

    private fun processDeleteResponse(response: Response<*>) {
        mResponseParser.parseVoid(
            response,
            { handleDeleteSuccess() },
            { error -> handleDeleteResult(error) }
        )
    }

    private fun handleDeleteSuccess() {
        onDeleted()
        subject.onNext(3)
    }

    private fun handleDeleteResult(error: ApiError) {
        mParentModel.emitState(error)
        subject.onNext(4) // error
    }

    private fun processDeleteErrorResponse(error: Throwable) {
        // Tag "item" becomes "item:delete", and a null tag stays null.
        mParentModel.reportError(tag?.plus(":delete"), error)
        subject.onNext(4) // error
    }
}
