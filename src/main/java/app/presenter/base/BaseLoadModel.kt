/*
 * Fetches one object and publishes it on objectSubject, which result() exposes. stop() runs
 * mFetchObject on the I/O scheduler and handles the reply on the UI scheduler. A parsed body is
 * pushed to objectSubject, an API error goes to emitState, and a thrown failure goes to
 * reportError.
 */
package app.presenter.base

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import io.reactivex.rxjava3.subjects.BehaviorSubject

open class BaseLoadModel(
    private val mIoScheduler: Scheduler,
    private val mUiScheduler: Scheduler,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    private val mFetchObject: () -> Single<*>,
) : StoppableResult {

    /**
     * A BehaviorSubject, so each new subscriber of result() gets the latest object at once.
     */
    val objectSubject: BehaviorSubject<Any> = BehaviorSubject.create()

    /**
     * Only a parsed body reaches objectSubject, so on an API error subscribers keep the last
     * value.
     */
    private fun processObjectResponse(response: Response<*>) {
        mResponseParser.parseBody(
            response,
            { result ->
                objectSubject.onNext(result)
            },
            { error ->
                mParentModel.emitState(error)

            }
        )
    }

    private fun processErrorResponse(error: Throwable) {
        // Tag "item" becomes "item:reload", and a null tag stays null.
        mParentModel.reportError(tag?.plus(":reload"), error)
    }

    override fun result(): Observable<Any> {
        return objectSubject
    }

    override fun stop() {
        mParentModel.getProgressFor(true)
        mFetchObject()
            .subscribeOn(mIoScheduler)
            .observeOn(mUiScheduler)
            .subscribe({ processObjectResponse(it as Response<*>) }, ::processErrorResponse)
    }
}
