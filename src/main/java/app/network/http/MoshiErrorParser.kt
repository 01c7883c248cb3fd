package app.network.http

import app.auth.support.ErrorParser
import app.auth.support.ScrubbingLogger
import app.listmodels.ApiError
import com.almedor.resident.data.ApiErrorResponseDTO
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * ErrorParser whose messages come from the API's JSON error body ([ApiErrorResponseDTO]): the
 * body's UserMessage when it parses and has one, else the body text as it came.
 */
class MoshiErrorParser(
    logger: ScrubbingLogger,
    moshi: Moshi,
) : ErrorParser(false, logger) {
    private val errorBodyAdapter = moshi.adapter(ApiErrorResponseDTO::class.java)

    override fun createError(type: Int): ApiError = ApiError(type, null)

    override fun createErrorWithMessage(type: Int, message: String?): ApiError =
        ApiError(type, message?.let { userMessage(it) ?: it })

    private fun userMessage(body: String): String? =
        try {
            errorBodyAdapter.fromJson(body)?.message
        } catch (e: IOException) {
            null
        } catch (e: RuntimeException) {
            null
        }
}
