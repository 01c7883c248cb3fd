package app.network.http

import app.auth.support.ErrorParser
import app.auth.support.ScrubbingLogger
import app.display.toErrorMap
import app.listmodels.ApiError
import app.viewmodel.ErrorViewModel
import com.almedor.resident.data.ApiErrorResponseDTO
import com.squareup.moshi.Moshi
import java.io.IOException

/**
 * ErrorParser whose errors carry what the API's JSON error body ([ApiErrorResponseDTO]) says:
 * its UserMessage (else the body text as it came), its ErrorCode and the messages per field.
 */
class MoshiErrorParser(
    logger: ScrubbingLogger,
    moshi: Moshi,
) : ErrorParser(false, logger) {
    private val errorBodyAdapter = moshi.adapter(ApiErrorResponseDTO::class.java)

    override fun createError(type: Int): ApiError = ErrorViewModel(type = type)

    override fun createErrorWithMessage(type: Int, message: String?): ApiError {
        val body = message?.let { parseBody(it) }
        return ErrorViewModel(
            type = type,
            message = body?.message ?: message,
            errorCode = body?.errorCode,
            fieldErrors = body?.toErrorMap().orEmpty()
                .mapNotNull { (field, text) -> if (field != null && text != null) field to text else null }
                .toMap(),
        )
    }

    private fun parseBody(body: String): ApiErrorResponseDTO? =
        try {
            errorBodyAdapter.fromJson(body)
        } catch (e: IOException) {
            null
        } catch (e: RuntimeException) {
            null
        }
}
