package app.resources2

/**
 * The build's fixed configuration: the OAuth client the app signs in as, the user agent it sends,
 * and the switches of a release build (no mock server, no HTTP logging, no unsafe SSL).
 */
object AppConfig {
    /** client_id of the app at the auth server (connect/authorize, connect/token, connect/revoke). */
    const val clientId: String = "resident-android"

    /** The scope the app asks for; sent as written, so it holds no characters that need encoding. */
    const val oauthScopes: String = "resident.api"

    const val userAgent: String = "ResidentAndroid"

    const val isDebugBuild: Boolean = false
    const val isTestBuild: Boolean = false
    const val isMockBuild: Boolean = false
    const val isHttpLoggingOn: Boolean = false
    const val isLoggingEnabled: Boolean = false
    const val isCacheAllowed: Boolean = true
    const val isUnsafeSslAllowed: Boolean = false
}
