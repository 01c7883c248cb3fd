/*
 * Runs a delete request and reports it as integer codes on a replayed stream, alongside the fetch
 * inherited from BaseLoadModel. reload() renews the stream, pushes 2, runs mDeleteObject on the
 * I/O scheduler and handles the reply on the UI scheduler; success calls onDeleteFinished() and
 * then pushes 3, and any failure pushes 4.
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

/**
 * Without arguments, both fetchObject and mDeleteObject come from Single.error<Any>(Error()).
 */
abstract class BaseDeleteModel(
    private val mIoScheduler: Scheduler,
    private val mUiScheduler: Scheduler,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    fetchObject: () -> Single<*> = {
        Single.error<Any>(Error())
    },
    private val mDeleteObject: () -> Single<*> = {
        Single.error<Any>(Error())
    }
) : BaseLoadModel(
    mIoScheduler,
    mUiScheduler,
    mParentModel,
    mResponseParser,
    tag,
    fetchObject
), ReloadableStoppable {

    // A ReplaySubject, so subscribers that arrive after reload() still receive 2 and the outcome.
    private var subject: ReplaySubject<Int> = ReplaySubject.create()

    override fun reload() {
        load(true)
        mParentModel.getProgressFor(true)
        subject.onNext(2)
        mDeleteObject.invoke()
            .subscribeOn(mIoScheduler)
            .observeOn(mUiScheduler)
            .subscribe({ processDeleteResponse(it as Response<*>) }, ::processDeleteErrorResponse)
    }

    // With renew false this returns the current stream. With true it swaps in an empty one, and
    // holders of the old stream get no further codes.
    override fun load(renew: Boolean): Observable<Int> {
        if (renew) {
            subject = ReplaySubject.create()
        }
        return subject
    }

    private fun processDeleteResponse(response: Response<*>) {
        mResponseParser.parseVoid(
            response,
            { handleSuccess() },
            { error -> handleDeleteResult(error) }
        )
    }

    private fun handleSuccess() {
        onDeleteFinished()
        subject.onNext(3)
    }

    private fun handleDeleteResult(error: ApiError) {
        mParentModel.emitState(error)
        subject.onNext(4)
    }

    private fun processDeleteErrorResponse(error: Throwable) {
        // Tag "item" becomes "item:delete", and a null tag stays null. The default mDeleteObject
        // always ends here, since its Single fails at once.
        mParentModel.reportError(tag?.plus(":delete"), error)
        subject.onNext(4)
    }

    protected abstract fun onDeleteFinished()
}
