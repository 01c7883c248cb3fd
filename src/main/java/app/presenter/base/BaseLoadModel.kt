package app.presenter.base

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import dd.h_2
import dd.m_2
import dd.n_2
import retrofit2.Response
import xd.a_2

/**
 * Loads one object through mFetchObject and publishes it on objectSubject; stop() is what starts
 * the request and turns progress on.
 */
open class BaseLoadModel(
    private val mIoScheduler: m_2,
    private val mUiScheduler: m_2,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    private val mFetchObject: () -> n_2<*>,
) : StoppableResult {

    val objectSubject: a_2<Any> = a_2.c0()

    private fun processObjectResponse(response: Response<*>) {
        // An ApiError goes to mParentModel.postState only, so objectSubject gets no value for that
        // response.
        mResponseParser.parseBody<Any>(
            body = response,
            successHandler = { result ->
                objectSubject.d(result)
            },
            errorHandler = { error ->
                mParentModel.postState(error)

            }
        )
    }

    /**
     * A null tag gives a null label, since tag?.plus skips the suffix.
     */
    private fun processErrorResponse(error: Throwable) {
        mParentModel.postError(
            label = tag?.plus(":reload"),
            error = error
        )
    }

    override fun getResult(): h_2<Any> {
        return objectSubject
    }

    override fun stop() {
        mParentModel.showProgress(true)
        mFetchObject()
            .n(mIoScheduler)
            .i(mUiScheduler)
            .l(::processObjectResponse, ::processErrorResponse)
    }
}
