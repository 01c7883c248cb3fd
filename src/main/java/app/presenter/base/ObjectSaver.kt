package app.presenter.base

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.listmodels.ApiError
import dd.h_2
import dd.m_2
import dd.n_2
import retrofit2.Response
import xd.a_2
import xd.d_2

/**
 * A helper class to save object updates.
 */
open class ObjectSaver(
    private val mIoScheduler: m_2,
    private val mUiScheduler: m_2,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    private val mSaveObject: (Any?) -> n_2<Response<Any>>,
    private val mUpdatedObject: (Any?) -> (Unit)
) : UpdatableResult {
    val updatedSubject: a_2<Any> = a_2.c0()

    // Save state: 0 while saving, 1 once saved, 4 on failure
    private var saveSubject: d_2<Any> = d_2.c0()

    /**
     * Each save swaps in a fresh state subject through load(true), so load must be called after
     * update to observe 0, 1 or 4 for this save.
     */
    override fun update(value: Any?) {
        load(true)
        mParentModel.getProgressFor(true)
        saveSubject.d(0)

        mSaveObject(value)
            .n(mIoScheduler)
            .i(mUiScheduler)
            .l(::processObjectResponse, ::processErrorResponse)
    }

    override fun result(): h_2<Any> = updatedSubject

    override fun load(reload: Boolean): h_2<Any> {
        if (reload) {
            saveSubject = d_2.c0()
        }

        return saveSubject
    }

    private fun processObjectResponse(response: Response<Any>) {
        // The listener gets the object first, then updatedSubject, and only then state 1.
        mResponseParser.parseBody(response, {
            notifyUpdated(it)
            updatedSubject.d(it)
            saveSubject.d(1)
        }, {
            handleError(it)
        })
    }

    /**
     * Passes the updated object on to [mUpdatedObject].
     */
    protected open fun notifyUpdated(event: Any?) {
        mUpdatedObject(event)
    }

    private fun processErrorResponse(it: Throwable) {
        // A null tag passes null rather than the text "null:save".
        mParentModel.reportError("$tag:save".takeIf { tag != null }, it)
        saveSubject.d(4)
    }

    /**
     * A body that fails to parse ends in state 4, as a thrown error does.
     */
    private fun handleError(error: ApiError) {
        mParentModel.emitState(error)
        saveSubject.d(4)
    }
}
