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
 * Without arguments, both fetchObject and mDeleteObject come from n_2.d(Error()).
 */
abstract class BaseDeleteModel(
    private val mIoScheduler: m_2,
    private val mUiScheduler: m_2,
    private val mParentModel: BaseAuthStateHolder,
    private val mResponseParser: ResponseParser,
    private val tag: String?,
    fetchObject: () -> n_2<*> = {
        n_2.d(Error())
    },
    private val mDeleteObject: () -> n_2<*> = {
        n_2.d(Error())
    }
) : BaseLoadModel(
    mIoScheduler,
    mUiScheduler,
    mParentModel,
    mResponseParser,
    tag,
    fetchObject
), ReloadableStoppable {

    private var subject: d_2<Int> = d_2.c0()

    override fun reload() {
        // A new stream for each delete, so anyone still holding the one from an earlier load
        // receives none of this delete's codes, including 2.
        load(true)
        mParentModel.showProgress(true)
        subject.d(2)
        mDeleteObject.invoke()
            .n(mIoScheduler)
            .i(mUiScheduler)
            .l(::processDeleteResponse, ::processDeleteErrorResponse)
    }

    override fun load(renew: Boolean): h_2<Int> {
        if (renew) {
            subject = d_2.c0()
        }
        return subject
    }

    private fun processDeleteResponse(response: Response<*>) {
        mResponseParser.parseVoid(
            body = response,
            successHandler = { handleSuccess() },
            errorHandler = { error -> handleDeleteResult(error) }
        )
    }

    // onDeleteFinished runs before 3 is emitted.
    private fun handleSuccess() {
        onDeleteFinished()
        subject.d(3)
    }

    private fun handleDeleteResult(error: ApiError) {
        mParentModel.postState(error)
        subject.d(4)
    }

    // Both failure paths, an ApiError and a thrown error, end with 4. A thrown error is labelled
    // tag plus ":delete", or null when tag is null.
    private fun processDeleteErrorResponse(error: Throwable) {
        mParentModel.postError(
            label = tag?.plus(":delete"),
            error = error
        )
        subject.d(4)
    }

    protected abstract fun onDeleteFinished()
}
