package app.resources2

import payment.forte.ForteEnvironment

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
    /** A debug build's switch (About's hidden debug menu); off unless the system property resident.unsafeSslAllowed is true. */
    val isUnsafeSslAllowed: Boolean get() = System.getProperty("resident.unsafeSslAllowed") == "true"

    /**
     * Where ForteClient posts card details for one-time tokens (PaymentsModel's card tokenizer).
     * A placeholder host, like the app's other servers here.
     */
    val environmentConfig: ForteEnvironment = object : ForteEnvironment {
        // The resident.forteUrl system property, when set, points it at the stand-in of the backend
        // replacement (its forte/ path), as resident.backendUrl does for the app's servers.
        override val url: String get() = System.getProperty("resident.forteUrl") ?: "https://forte.production.example/"

        override fun transactionUrl(): String = url + "transaction"
    }
}
