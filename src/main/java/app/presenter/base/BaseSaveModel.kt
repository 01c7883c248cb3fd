package app.presenter.base

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.listmodels.ApiError
import dd.h_2
import dd.m_2
import dd.n_2
import retrofit2.Response
import xd.d_2

abstract class BaseSaveModel(
    private val mIoScheduler: m_2,
    private val mUiScheduler: m_2,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    fetchObject: () -> n_2<*>,
    private val mSaveObject: (Any?) -> n_2<*>,
    private val mUpdatedObject: (Any?) -> Unit
) : BaseLoadModel(
    mIoScheduler,
    mUiScheduler,
    mParentModel,
    mResponseParser,
    tag,
    fetchObject
), UpdatableStoppable {

    /**
     * Status codes for saves: 0 saving, 1 saved, 4 error. Subclasses may emit on it, but only this
     * class can replace it.
     */
    protected var subject: d_2<Int> = d_2.c0()
        private set

    private fun processSaveObjectResponse(response: Response<*>) {
        mResponseParser.parseBody<Any>(
            body = response,
            successHandler = { result -> handleSaveSuccess(result) },
            errorHandler = { error -> handleSaveResult(error) }
        )
    }

    /**
     * onObjectUpdated runs before 1 is emitted, so observers reacting to 1 already see its
     * effects; objectSubject then receives the saved value.
     */
    private fun handleSaveSuccess(value: Any) {
        onObjectUpdated(value)
        subject.d(1) //save
        objectSubject.d(value)
    }

    private fun handleSaveResult(error: ApiError) {
        mParentModel.postState(error)
        subject.d(4) // error
    }

    private fun processSaveErrorResponse(error: Throwable) {
        mParentModel.postError(
            label = tag?.plus(":save"),
            error = error
        )
        subject.d(4) // error
    }

    protected open fun onObjectUpdated(value: Any?) {
        mUpdatedObject.invoke(value)
    }

    /**
     * With renew true, anyone still holding the previous stream gets no further codes.
     */
    override fun load(renew: Boolean): h_2<Int> {
        if (renew) {
            subject = d_2.c0()
        }
        return subject
    }

    override fun update(value: Any?) {
        // Each save gets its own stream, so codes from an earlier save never mix with this one.
        load(true)
        mParentModel.showProgress(true)
        subject.d(0) // saving
        mSaveObject.invoke(value)
            .n(mIoScheduler)
            .i(mUiScheduler)
            .l(::processSaveObjectResponse, ::processSaveErrorResponse)
    }
}
