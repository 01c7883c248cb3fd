/*
 * Saves an object through mSaveObject and reports each save as integer codes on a replayed stream,
 * while reusing the fetch and objectSubject from BaseLoadModel. update() renews the stream, pushes
 * 0 and runs the save on the I/O scheduler, with the reply handled on the UI scheduler. A parsed
 * body calls onObjectUpdated(), pushes 1 and then republishes the value on objectSubject, and any
 * failure pushes 4.
 */
package app.presenter.base

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.listmodels.ApiError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import io.reactivex.rxjava3.subjects.ReplaySubject

abstract class BaseSaveModel(
    private val mIoScheduler: Scheduler,
    private val mUiScheduler: Scheduler,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    fetchObject: () -> Single<*>,
    private val mSaveObject: (Any?) -> Single<*>,
    private val mUpdatedObject: (Any?) -> Unit
) : BaseLoadModel(
    mIoScheduler,
    mUiScheduler,
    mParentModel,
    mResponseParser,
    tag,
    fetchObject
), UpdatableStoppable {

    /**
     * Protected so that subclasses such as BaseSaveDeleteModel can push codes, but only this class
     * can replace it, which load(true) does.
     */
    protected var subject: ReplaySubject<Int> = ReplaySubject.create()
        private set

    private fun processSaveObjectResponse(response: Response<*>, subject: ReplaySubject<Int>) {
        mResponseParser.parseBody(
            response,
            { result -> handleSaveSuccess(result, subject) },
            { error -> handleSaveResult(error, subject) }
        )
    }

    /**
     * Order matters here: onObjectUpdated runs first, then code 1, then the parsed value.
     * Observers of the code stream therefore see 1 before result() subscribers get the saved
     * value, which is the reply's body and not the argument passed to update().
     */
    private fun handleSaveSuccess(value: Any, subject: ReplaySubject<Int>) {
        onObjectUpdated(value)
        subject.onNext(1) //save
        objectSubject.onNext(value)
    }

    private fun handleSaveResult(error: ApiError, subject: ReplaySubject<Int>) {
        mParentModel.emitState(error)
        subject.onNext(4) // error
    }

    private fun processSaveErrorResponse(error: Throwable, subject: ReplaySubject<Int>) {
        // Tag "item" becomes "item:save", and a null tag stays null.
        mParentModel.reportError(tag?.plus(":save"), error)
        subject.onNext(4) // error
    }

    protected open fun onObjectUpdated(value: Any?) {
        mUpdatedObject.invoke(value)
    }

    override fun load(renew: Boolean): Observable<Int> {
        if (renew) {
            subject = ReplaySubject.create()
        }
        return subject
    }

    override fun update(value: Any?) {
        // Each save gets its own stream, and its outcome goes to that stream, so codes from an
        // earlier save never mix with this one.
        load(true)
        val saveSubject = subject
        mParentModel.getProgressFor(true)
        subject.onNext(0) // saving
        mSaveObject.invoke(value)
            .subscribeOn(mIoScheduler)
            .observeOn(mUiScheduler)
            .subscribe(
                { processSaveObjectResponse(it as Response<*>, saveSubject) },
                { processSaveErrorResponse(it, saveSubject) }
            )
    }
}
