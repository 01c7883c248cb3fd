/*
 * Formats a Retrofit response through its underlying OkHttp response's formatResponse.
 */
package app.auth.support

import retrofit2.Response

fun Response<*>.formatRawResponse(): String {
    return raw().formatResponse()
}
