/*
 * Saves a value through mSaveObject and reports each save as integer codes on a replayed stream,
 * without fetching or keeping the saved object. update() renews the stream, pushes 0 and runs the
 * save on the I/O scheduler, with the reply handled on the UI scheduler. A reply that parseVoid
 * accepts calls onUpdated() and pushes 1, and any failure pushes 4.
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

open class SaveModel(
    private val mIoScheduler: Scheduler,
    private val mUiScheduler: Scheduler,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    private val mSaveObject: (Any?) -> Single<*>,
    private val mUpdated: () -> Unit
) : Updatable {

    /**
     * Replays all codes to late subscribers, so an observer that calls load(false) after update()
     * still receives 0 and the outcome.
     */
    private var subject: ReplaySubject<Int> = ReplaySubject.create()

    private fun processObjectResponse(response: Response<*>, subject: ReplaySubject<Int>) {
        mResponseParser.parseVoid(
            response,
            { postUpdated(subject) },
            { error -> handleSaveResult(error, subject) }
        )
    }

    /**
     * onUpdated() runs before 1 is pushed, so observers react only after it has returned.
     */
    private fun postUpdated(subject: ReplaySubject<Int>) {
        onUpdated()
        subject.onNext(1) //save
    }

    private fun handleSaveResult(error: ApiError, subject: ReplaySubject<Int>) {
        mParentModel.emitState(error)
        subject.onNext(4) // error
    }

    private fun processErrorResponse(error: Throwable, subject: ReplaySubject<Int>) {
        // Tag "item" becomes "item:save", and a null tag stays null.
        mParentModel.reportError(tag?.plus(":save"), error)
        subject.onNext(4) // error
    }

    override fun load(renew: Boolean): Observable<Int> {
        if (renew) {
            subject = ReplaySubject.create()
        }
        return subject
    }

    /**
     * load(true) first gives each save its own stream, and the save's outcome goes to that stream,
     * so codes from an earlier save never reach observers of this one's stream.
     */
    override fun update(value: Any?) {
        load(true)
        val saveSubject = subject
        mParentModel.getProgressFor(true)
        subject.onNext(0) // saving
        mSaveObject.invoke(value)
            .subscribeOn(mIoScheduler)
            .observeOn(mUiScheduler)
            .subscribe(
                { processObjectResponse(it as Response<*>, saveSubject) },
                { processErrorResponse(it, saveSubject) }
            )
    }

    /**
     * Subclasses may override this to react to a successful save without passing mUpdated.
     */
    protected open fun onUpdated() {
        mUpdated.invoke()
    }
}
