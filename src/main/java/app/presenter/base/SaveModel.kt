package app.presenter.base

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.listmodels.ApiError
import dd.h_2
import dd.m_2
import dd.n_2
import retrofit2.Response
import xd.d_2

/**
 * Save-only variant with no loaded object. Success is read with parseVoid, so only status codes
 * are published.
 */
open class SaveModel(
    private val mIoScheduler: m_2,
    private val mUiScheduler: m_2,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    private val mSaveObject: (Any?) -> n_2<*>,
    private val mUpdated: () -> Unit
) : Updatable {

    private var subject: d_2<Int> = d_2.c0()

    private fun processObjectResponse(response: Response<*>) {
        mResponseParser.parseVoid(
            body = response,
            successHandler = { postUpdated() },
            errorHandler = { error -> handleSaveResult(error) }
        )
    }

    /**
     * onUpdated runs before 1 is emitted and receives no value.
     */
    private fun postUpdated() {
        onUpdated()
        subject.d(1) //save
    }

    private fun handleSaveResult(error: ApiError) {
        mParentModel.postState(error)
        subject.d(4) // error
    }

    private fun processErrorResponse(error: Throwable) {
        mParentModel.postError(
            label = tag?.plus(":save"),
            error = error
        )
        subject.d(4) // error
    }

    override fun load(renew: Boolean): h_2<Int> {
        if (renew) {
            subject = d_2.c0()
        }
        return subject
    }

    /**
     * load(true) first gives each save its own stream, so codes from an earlier save never reach
     * observers of this one's stream.
     */
    override fun update(value: Any?) {
        load(true)
        mParentModel.showProgress(true)
        subject.d(0) // saving
        mSaveObject.invoke(value)
            .n(mIoScheduler)
            .i(mUiScheduler)
            .l(::processObjectResponse, ::processErrorResponse)
    }

    protected open fun onUpdated() {
        mUpdated.invoke()
    }
}
