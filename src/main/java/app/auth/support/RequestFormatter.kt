/*
 * Renders an OkHttp request as method, URL and correlation id, or "-" when absent.
 */
package app.auth.support

import okhttp3.Request

fun Request.formatRequest(): String {
    val correlationId = header("X-Correlation-Id") ?: "-"
    return "$method $url Extras{correlationId=$correlationId}"
}
