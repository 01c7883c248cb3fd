/*
 * Renders an OkHttp response with its request method and correlation id, plus the sent-to-received
 * time, e.g. 1000 to 1250 gives 250ms.
 */
package app.auth.support

import okhttp3.Response

fun Response.formatResponse(): String {
    val request = this.request
    val correlationId = request.header("X-Correlation-Id") ?: "-"
    val timeTaken = receivedResponseAtMillis - sentRequestAtMillis
    return "${request.method} $this Extras{correlationId=$correlationId, timeTaken=${timeTaken}ms}"
}
