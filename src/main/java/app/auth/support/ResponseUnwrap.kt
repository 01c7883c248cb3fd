/*
 * Returns parseBody's data, or null whenever the error callback set a non-null error; this works
 * only because the callbacks run before parseBody returns.
 */
package app.auth.support

import app.listmodels.ApiError
import retrofit2.Response

fun ResponseParser.unwrapResponse(response: Response<*>): Any? {
    var data: Any? = null
    var error: ApiError? = null

    parseBody(
        response,
        { parsedData -> data = parsedData },
        { parsedError -> error = parsedError }
    )

    return if (error != null) null else data
}
