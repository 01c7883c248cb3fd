/*
 * Exposes an auth status as a success flag plus an optional ApiError.
 */
package app.auth.support

import app.listmodels.ApiError

interface AuthStatusSource {
    val authStatus: Result

    data class Result(
        val isSuccessful: Boolean,
        val error: ApiError?
    )
}
