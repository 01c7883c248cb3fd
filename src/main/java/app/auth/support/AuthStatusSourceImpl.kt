package app.auth.support

import app.batchupload.UploadState

/**
 * Concrete implementation of AuthStatusSource.
 * Reads the auth status from the injected model.
 */
class AuthStatusSourceImpl(
    private val mAuthModel: UploadState
) : AuthStatusSource {

    /**
     * Reading this getter has side effects: each access marks the model as checked and completed.
     * The status is read first; an absent status becomes null and counts as failure.
     */
    override val authStatus: AuthStatusSource.Result
        get() {
            val isSuccessful = isSuccessStatus(mAuthModel.summary.blockingLast() as Int?)
            mAuthModel.getRetryProgress(true)
            mAuthModel.getProgressFor(true)

            return AuthStatusSource.Result(
                isSuccessful = isSuccessful,
                error = mAuthModel.request
            )
        }

    private fun isSuccessStatus(status: Int?): Boolean {
        // Only status 2 counts as successful
        return when (status) {
            2 -> true
            else -> false
        }
    }
}
