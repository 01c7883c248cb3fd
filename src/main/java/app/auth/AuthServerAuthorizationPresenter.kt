/*
 * Builds the OAuth2 authorize URL for the sign-in step and hands it to the wizard navigator.
 * openStep must run before closeWizard, because closeWizard uses the lateinit navigator and the
 * stored login hint. Each closeWizard call makes a fresh verifier and stores it in install
 * storage. Only then does it call onRetry, showMessage with the URL and finish, in that order.
 */
package app.auth

import app.auth.support.ScrubbingLogger
import app.resources2.AppConfig
import com.almedor.resident.R
import app.session2.InstallStorage
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import okio.ByteString

/**
 * PKCE (Proof Key for Code Exchange) presenter for OAuth2 authorization code flow.
 *
 * Generates a cryptographically random code_verifier, derives its SHA-256 code_challenge,
 * stores the verifier in [mInstallStorage], and hands the auth server's authorize URL to the view.
 */
class AuthServerAuthorizationPresenter(
    private val mAuthServerBaseUrl: String,
    private val mInstallStorage: InstallStorage,
    private val mLogger: ScrubbingLogger,
    private val mLoadString: (Int) -> String
) : WizardView.WizardViewBase() {

    private lateinit var mView: WizardNavigator
    private var loginHint: String? = null

    override fun openStep(view: WizardNavigator, loginHint: String?) {
        this.loginHint = loginHint
        this.mView = view
    }

    override fun closeWizard() {
        val scheme = "https"
        val host = mLoadString(R.string.param) + mLoadString(R.string.profile_icon_desc)
        val callback = "$scheme://$host"
        // A new verifier is made on every call; only its challenge goes into the URL, while the
        // verifier itself is stored.
        val codeVerifier = generateCodeVerifier()
        val codeChallenge = sha256Challenge(codeVerifier)
        val clientId = AppConfig.clientId
        val scope = AppConfig.oauthScopes
        // Only the hint is URL-encoded; the scope, client id and callback go in as they stand.
        // With no hint, the email parameter is left out entirely.
        val hintParam = loginHint?.let { "&email=" + URLEncoder.encode(it, "UTF-8") } ?: ""
        val url = "$mAuthServerBaseUrl/connect/authorize" +
                "?client_id=$clientId" +
                "&response_type=code" +
                "&scope=$scope" +
                "&redirect_uri=$callback" +
                "&code_challenge=$codeChallenge" +
                "&code_challenge_method=S256" +
                "&prompt=login" +
                hintParam

        // The verifier is saved before any navigator call, so it is already in place whatever
        // those calls trigger.
        mInstallStorage.setCodeVerifier(codeVerifier)
        mLogger.info("AuthServerAuthorizationPresenter", "Signing in with auth server")
        mView.onRetry()
        mView.showMessage(url)
        mView.finish()
    }

    private fun generateCodeVerifier(): String {
        // 32 bytes encode to 44 base64url characters, one of them '=' padding, so the verifier
        // ends up 43 characters long.
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return base64UrlEncode(bytes)
    }

    private fun sha256Challenge(verifier: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // The challenge hashes the verifier's ASCII text, not the raw random bytes. The 32-byte
        // digest also trims to 43 characters.
        val hash = digest.digest(verifier.toByteArray(Charsets.UTF_8))
        return base64UrlEncode(hash)
    }

    // Base64 text without trailing '=' padding
    private fun base64UrlEncode(data: ByteArray): String =
        ByteString.of(*data).base64Url().trimEnd('=')
}
