package app.presenter.base

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.listmodels.ApiError
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import io.reactivex.rxjava3.subjects.ReplaySubject

/**
 * Save-only variant with no loaded object. Success is read with parseVoid, so only status codes
 * are published.
 */
open class SaveModel(
    private val mIoScheduler: Scheduler,
    private val mUiScheduler: Scheduler,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    private val mSaveObject: (Any?) -> Single<*>,
    private val mUpdated: () -> Unit
) : Updatable {

    private var subject: ReplaySubject<Int> = ReplaySubject.create()

    private fun processObjectResponse(response: Response<*>) {
        mResponseParser.parseVoid(
            response,
            { postUpdated() },
            { error -> handleSaveResult(error) }
        )
    }

    /**
     * onUpdated runs before 1 is emitted and receives no value.
     */
    private fun postUpdated() {
        onUpdated()
        subject.onNext(1) //save
    }

    private fun handleSaveResult(error: ApiError) {
        mParentModel.emitState(error)
        subject.onNext(4) // error
    }

    private fun processErrorResponse(error: Throwable) {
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
     * load(true) first gives each save its own stream, so codes from an earlier save never reach
     * observers of this one's stream.
     */
    override fun update(value: Any?) {
        load(true)
        mParentModel.getProgressFor(true)
        subject.onNext(0) // saving
        mSaveObject.invoke(value)
            .subscribeOn(mIoScheduler)
            .observeOn(mUiScheduler)
            .subscribe({ processObjectResponse(it as Response<*>) }, ::processErrorResponse)
    }

    protected open fun onUpdated() {
        mUpdated.invoke()
    }
}
