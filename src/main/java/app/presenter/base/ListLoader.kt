/*
 * Reloads a list on demand and republishes it. stop() marks progress on the parent model, runs the
 * fetch on the IO scheduler and handles its outcome on the UI scheduler. A parsed body goes to
 * listSubject, which pause() exposes. API errors and thrown failures are passed to the parent
 * model instead.
 */
package app.presenter.base

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import retrofit2.Response
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * A helper class to reload an item's list.
 */
open class ListLoader (
    private val mIoScheduler: Scheduler,
    private val mUiScheduler: Scheduler,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    private val mFetchList: () -> Single<*>) : Pausable {
    /**
     * A BehaviorSubject, so a late subscriber gets the last list at once; it emits nothing before
     * the first successful reload.
     */
    val listSubject: BehaviorSubject<Any> = BehaviorSubject.create()

    override fun pause(): Observable<out Any> {
        return listSubject
    }

    override fun stop() {
        mParentModel.getProgressFor(true)

        mFetchList()
            .subscribeOn(mIoScheduler)
            .observeOn(mUiScheduler)
            .subscribe({ processListResponse(it as Response<Any>) }, {
                processErrorResponse(it)
            })
    }

    private fun processErrorResponse(e: Throwable) {
        // With tag "orders" the label is "orders:reload"; with a null tag, takeIf passes null
        // rather than "null:reload".
        mParentModel.reportError("${tag}:reload".takeIf { tag != null }, e)
    }

    private fun processListResponse(response: Response<Any>) {
        mResponseParser.parseBody(response, {
            listSubject.onNext(it)
        }, {
            mParentModel.emitState(it)
        })
    }
}
