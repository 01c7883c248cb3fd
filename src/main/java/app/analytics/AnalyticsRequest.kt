/*
 * Builds a GET analytics request to a fixed host, with the params run through
 * CaptionResults.Encoder as its query string. equals and hashCode both use only params and
 * headers, so they stay consistent.
 */
package app.analytics

class AnalyticsRequest(
        val params: Map<String, String>,
        override val headers: Map<String, String>) : RequestBase() {

    private val encodedParams = CaptionResults.Encoder.encode(params)

    override val method: HttpMethod = HttpMethod.GET
    /**
     * If encoding gives an empty string, takeIf yields null and the URL falls back to the bare
     * host with no trailing question mark.
     */
    override val url: String = "https://q.stripe.com?$encodedParams".takeIf {
        encodedParams.isNotEmpty()
    } ?: "https://q.stripe.com"

    private val bodyType = BodyType.Form
    override val retryStatusCodes: Iterable<Int> = 429..429

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is AnalyticsRequest -> false
            params != other.params -> false
            headers != other.headers -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        val result = params.hashCode()
        return 31 * result + headers.hashCode()
    }

    override fun toString(): String {
        return "AnalyticsRequest(params=$params, headers=$headers)"
    }

    companion object
}
