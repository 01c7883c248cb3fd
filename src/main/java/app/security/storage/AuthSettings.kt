package app.security.storage

import model.LabelPair

/**
 * The signed-in session as the auth flow sees it: the auth server's token response, the access
 * token it holds, and the session context [T] (the chosen management account).
 */
interface AuthSettings<T> {
    val authServerTokenResponse: LabelPair?
    fun setAuthServerTokenResponse(tokenResponse: LabelPair)
    val accessToken: String?
    val refreshToken: String? get() = authServerTokenResponse?.first
    val sessionContext: T?
    fun setSessionContext(context: T)
    fun clear()
}
