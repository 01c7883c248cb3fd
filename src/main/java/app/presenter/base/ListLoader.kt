package app.presenter.base

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import dd.h_2
import dd.m_2
import dd.n_2
import retrofit2.Response
import xd.a_2

/**
 * A helper class to reload an item's list.
 */
open class ListLoader (
    private val mIoScheduler: m_2,
    private val mUiScheduler: m_2,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    private val mFetchList: () -> n_2<Response<Any>>) : Pausable {
    private val listSubject: a_2<Any> = a_2.c0()

    override fun pause(): h_2<Any> {
        return listSubject
    }

    /**
     * This only starts the fetch; the list arrives through the subject returned by pause.
     */
    override fun stop() {
        mParentModel.getProgressFor(true)

        mFetchList()
            .n(mIoScheduler)
            .i(mUiScheduler)
            .l(::processListResponse, {
                processErrorResponse(it)
            })
    }

    private fun processErrorResponse(e: Throwable) {
        mParentModel.reportError("${tag}:reload".takeIf { tag != null }, e)
    }

    /**
     * A body that fails to parse emits a state only, and listSubject gets nothing.
     */
    private fun processListResponse(response: Response<Any>) {
        mResponseParser.parseBody(response, {
            listSubject.d(it)
        }, {
            mParentModel.emitState(it)
        })
    }
}
