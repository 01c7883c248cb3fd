package app.presenter.base

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.listmodels.ApiError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.ReplaySubject

/**
 * A helper class to save object updates.
 */
open class ObjectSaver(
    private val mIoScheduler: Scheduler,
    private val mUiScheduler: Scheduler,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    private val mSaveObject: (Any?) -> Single<Response<Any>>,
    private val mUpdatedObject: (Any?) -> (Unit)
) : UpdatableResult {
    val updatedSubject: BehaviorSubject<Any> = BehaviorSubject.create()

    // Save state: 0 while saving, 1 once saved, 4 on failure
    private var saveSubject: ReplaySubject<Any> = ReplaySubject.create()

    /**
     * Each save swaps in a fresh state subject through load(true), so load must be called after
     * update to observe 0, 1 or 4 for this save; its outcome goes to that subject.
     */
    override fun update(value: Any?) {
        load(true)
        val saveSubject = saveSubject
        mParentModel.getProgressFor(true)
        saveSubject.onNext(0)

        mSaveObject(value)
            .subscribeOn(mIoScheduler)
            .observeOn(mUiScheduler)
            .subscribe({ processObjectResponse(it, saveSubject) }, { processErrorResponse(it, saveSubject) })
    }

    override fun result(): Observable<Any> = updatedSubject

    override fun load(reload: Boolean): Observable<Any> {
        if (reload) {
            saveSubject = ReplaySubject.create()
        }

        return saveSubject
    }

    private fun processObjectResponse(response: Response<Any>, saveSubject: ReplaySubject<Any>) {
        // The listener gets the object first, then updatedSubject, and only then state 1.
        mResponseParser.parseBody(response, {
            notifyUpdated(it)
            updatedSubject.onNext(it)
            saveSubject.onNext(1)
        }, {
            handleError(it, saveSubject)
        })
    }

    /**
     * Passes the updated object on to [mUpdatedObject].
     */
    protected open fun notifyUpdated(event: Any?) {
        mUpdatedObject(event)
    }

    private fun processErrorResponse(it: Throwable, saveSubject: ReplaySubject<Any>) {
        // A null tag passes null rather than the text "null:save".
        mParentModel.reportError("$tag:save".takeIf { tag != null }, it)
        saveSubject.onNext(4)
    }

    /**
     * A body that fails to parse ends in state 4, as a thrown error does.
     */
    private fun handleError(error: ApiError, saveSubject: ReplaySubject<Any>) {
        mParentModel.emitState(error)
        saveSubject.onNext(4)
    }
}
