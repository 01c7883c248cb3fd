/*
 * Supplies the auth-server specific steps of AuthModelBase: token requests for an authorization
 * code or a refresh token, revocation requests, and the rule for turning a token response into a
 * stored session. Each request is a form map sent through ConnectApi and returned as a Single.
 * Credentials that are not an AuthorizationCode, or a response with no refresh value, give a
 * Single that fails with HttpRequestNotAuthenticatedError. The JWT reader, by default
 * ClaimKeys.INSTANCE, reads the account id and domain from the response's second element, and only
 * when both are usable are the response and a new UserSubscriberDTO written to the shared
 * AuthSettings.
 */
package app.api

import app.api2.ConnectApi
import app.auth.support.AccountJwtReader
import app.auth.support.ClaimKeys
import app.auth.support.ResponseParser
import app.batchupload.BaseAuthModel.FeatureGate
import app.batchupload.BaseAuthModel.SecurityProviderInstaller
import app.batchupload.AuthModelBase
import app.model.AuthorizationCode
import app.model.Credentials
import app.network.adaptResponseParser
import app.resources2.AppConfig
import app.security.storage.AuthSettings
import com.almedor.resident.data.UserSubscriberDTO
import com.almedor.shared.net.error.HttpRequestNotAuthenticatedError
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import model.LabelPair
import model.NameHolder

/**
 * The same AuthSettings instance goes to the base class and is kept here, so storeTokenResponse
 * writes into the storage the base class reads.
 */
internal class OAuthTokenProvider(
    private val mAuthServerApi: ConnectApi,
    private val mSessionStorage: AuthSettings<UserSubscriberDTO>,
    ioScheduler: Scheduler,
    uiScheduler: Scheduler,
    responseParser: ResponseParser,
    securityProviderInstaller: SecurityProviderInstaller,
    authServiceFlag: FeatureGate,
    private val mAuthServerJWT: AccountJwtReader = ClaimKeys.INSTANCE
): AuthModelBase(mSessionStorage, ioScheduler, uiScheduler, adaptResponseParser(responseParser, 1), securityProviderInstaller, authServiceFlag), ResidentMarker {

    override fun getTokenClient(): AccountJwtReader {
            return mAuthServerJWT
        }

    override fun buildCodeExchange(sessionStorage: AuthSettings<*>, credentials: NameHolder): Single<*> {
        return buildAuthorizationCodeRequest(sessionStorage, credentials)
    }

    override fun isValidAuthResponse(credentials: NameHolder): Boolean {
        return isAuthorizationCodeCredentials(credentials)
    }

    override fun hasPreviousResponse(sessionStorage: AuthSettings<*>): Boolean {
        // Both tokens must be stored; an access token without a refresh token, or the reverse,
        // counts as no previous response.
        return sessionStorage.accessToken != null && sessionStorage.refreshToken != null
    }

    override fun computeExpiry(sessionStorage: AuthSettings<*>): Long {
        // A missing session context or a null id gives 0, while a context of another non-null type
        // makes the cast throw ClassCastException.
        val subscriberId = (sessionStorage.sessionContext as UserSubscriberDTO?)?.id ?: 0L
        return subscriberId
    }

    override fun saveTokens(accessToken: String, refreshToken: String) {
        // Intentionally left empty.
    }

    /**
     * Posts the access token to revokeToken with the hint access_token and the configured client
     * id.
     */
    override fun buildRefreshRequest(accessToken: String): Single<*> {
        val refreshRequestData =
            hashMapOf(
                "token_type_hint" to "access_token",
                "token" to accessToken,
                "client_id" to AppConfig.clientId)
        return mAuthServerApi.revokeToken(refreshRequestData)
    }

    override fun getLogSuffix(): String {
        return " with auth server"
    }

    /**
     * Example: an account id of 0 or below, or a valid id such as 42 with a null domain, stores
     * nothing; id 42 with a domain stores the response and a context with an empty display name.
     */
    override fun storeTokenResponse(tokenResponse: LabelPair) {
        tokenResponse.second?.let {
            val newAcountId = mAuthServerJWT.getAccountId(it, authManager.logger)
            if (newAcountId != null && newAcountId > 0) {
                val name = mAuthServerJWT.getDomain(it, authManager.logger)
                if (name != null) {
                    // The raw response is stored before the session context, so both are written
                    // only after both claims have been checked.
                    mSessionStorage.setAuthServerTokenResponse(tokenResponse)
                    mSessionStorage.setSessionContext(UserSubscriberDTO(newAcountId, displayName = "", domainName = name))
                }
            }
        }
    }

    override fun buildTokenRefresh(sessionStorage: AuthSettings<*>, response: LabelPair): Single<*> {
        // The first element of the stored response is sent as the refresh_token value.
        val refreshCredentials = response.first
        if (refreshCredentials != null) {
            val unMappedValues = mapOf("refresh_token" to refreshCredentials)
            // The mapKeys and mapValues steps copy the entries unchanged, then grant_type, scopes
            // and client_id are added, giving refresh_token, grant_type=refresh_token, the
            // configured scopes and the client id.
            val refreshRequestData = unMappedValues
                .mapKeys { entry -> entry.key }
                .mapValues { entry -> entry.value }
                .plus(Pair("grant_type", "refresh_token"))
                .plus(Pair("scopes", AppConfig.oauthScopes))
                .plus(Pair("client_id", AppConfig.clientId))
                .toMap()
            return mAuthServerApi.requestToken(refreshRequestData)
        }
        return Single.error<Any>(HttpRequestNotAuthenticatedError("Error preparing refresh token credentials"))
    }

    /**
     * Same form as the access-token revocation, but the token_type_hint is refresh_token.
     */
    override fun buildRevokeRequest(refreshToken: String): Single<*> {
        val revokeRequestData =
            hashMapOf(
                "token_type_hint" to "refresh_token",
                "token" to refreshToken,
                "client_id" to AppConfig.clientId)
        return mAuthServerApi.revokeToken(revokeRequestData)
    }

    private fun buildAuthorizationCodeRequest(
        sessionStorage: AuthSettings<*>,
        credentials: NameHolder
    ): Single<*> {
        val codeCredentials =  credentials as? AuthorizationCode
        if (codeCredentials != null) {
            // Keys come from AuthorizationCode.toMap(), and each later plus overwrites a key of
            // the same name, so grant_type is always authorization_code and scopes and client_id
            // always come from AppConfig.
            val unMappedValues = codeCredentials.toMap()
            val dto = unMappedValues
                .mapKeys { entry -> entry.key }
                .mapValues { entry -> entry.value }
                .plus(Pair("grant_type", "authorization_code"))
                .plus(Pair("scopes", AppConfig.oauthScopes))
                .plus(Pair("client_id", AppConfig.clientId))
                .toMap()
            val refreshRequestData =
                dto
            return mAuthServerApi.requestToken(refreshRequestData)
        }
        return Single.error<Any>(HttpRequestNotAuthenticatedError("Error preparing code credentials"))
    }

    private fun isAuthorizationCodeCredentials(credentials: NameHolder): Boolean {
        return credentials is AuthorizationCode
    }
}
