package app.network

import app.auth.support.ErrorParser
import app.auth.support.ResponseParser
import app.listmodels.ApiError
import app.viewmodel.ErrorViewModel
import retrofit2.Response

/**
 * The response parser of one backend: errors it gives carry [errorDomain] (1 auth server,
 * 2 registration and password reset), so screens can tell whose error they show. A null domain
 * keeps [parser] as it is.
 */
fun adaptResponseParser(parser: ResponseParser, errorDomain: Int?): ResponseParser =
    if (errorDomain == null) parser else ResponseParser(DomainErrorParser(parser.errorParser, errorDomain), parser.logger)

private class DomainErrorParser(private val errors: ErrorParser, private val domain: Int) :
    ErrorParser(false, errors.logger) {
    private fun inDomain(error: ApiError): ApiError = (error as? ErrorViewModel)?.copy(errorDomain = domain) ?: error

    override fun createError(type: Int): ApiError = inDomain(errors.createError(type))

    override fun createErrorWithMessage(type: Int, message: String?): ApiError =
        inDomain(ErrorViewModel(type = type, message = message))

    override fun fromUnprocessableResponse(response: Response<*>): ApiError = inDomain(errors.fromUnprocessableResponse(response))

    override fun fromBadRequestResponse(response: Response<*>): ApiError = inDomain(errors.fromBadRequestResponse(response))

    override fun handleException(where: String?, t: Throwable?, toLog: Boolean): ApiError =
        inDomain(errors.handleException(where, t, toLog))
}
