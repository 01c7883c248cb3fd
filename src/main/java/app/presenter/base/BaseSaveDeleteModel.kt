package app.presenter.base

import app.auth.support.ResponseParser
import app.batchupload.BaseAuthStateHolder
import app.listmodels.ApiError
import dd.m_2
import dd.n_2
import retrofit2.Response

/**
 * Saves and deletes share the one subject from BaseSaveModel, so reload() also replaces the stream
 * that save observers hold.
 */
abstract class BaseSaveDeleteModel(
    private val mIoScheduler: m_2,
    private val mUiScheduler: m_2,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    fetchObject: () -> n_2<*>,
    saveObject: (Any?) -> n_2<*>,
    private val mDeleteObject: () -> n_2<*>,
    updatedObject: (Any?) -> Unit,
    private val mDeletedObject: () -> Unit
) : BaseSaveModel(
    mIoScheduler,
    mUiScheduler,
    mParentModel,
    mResponseParser,
    tag,
    fetchObject,
    saveObject,
    updatedObject
), FullSession {

    protected open fun onDeleted() {
        mDeletedObject.invoke()
    }

    override fun reload() {
        load(true)
        mParentModel.showProgress(true)
        // Emitted on the stream that load(true) just created, not on the one any earlier caller
        // was given.
        subject.d(2)
        mDeleteObject.invoke()
            .n(mIoScheduler)
            .i(mUiScheduler)
            .l(::processDeleteResponse, ::processDeleteErrorResponse)
    }

    private fun processDeleteResponse(response: Response<*>) {
        // parseVoid passes no body to success, so after a delete objectSubject keeps the last
        // fetched or saved value.
        mResponseParser.parseVoid(
            body = response,
            successHandler = { handleDeleteSuccess() },
            errorHandler = { error -> handleDeleteResult(error) }
        )
    }

    private fun handleDeleteSuccess() {
        onDeleted()
        subject.d(3)
    }

    private fun handleDeleteResult(error: ApiError) {
        mParentModel.postState(error)
        subject.d(4) // error
    }

    private fun processDeleteErrorResponse(error: Throwable) {
        mParentModel.postError(
            label = tag?.plus(":delete"),
            error = error
        )
        subject.d(4) // error
    }
}
