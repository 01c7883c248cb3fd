/*
 * Handles the browser redirect from an auth server and decides where the app goes next. It reads
 * the authorization code from the redirect's query and the stored code verifier, and rebuilds the
 * redirect URI from the redirect itself. When all three are present it starts LaunchActivity as a
 * fresh task root with StartSessionActivity on top, carrying them as an AuthorizationCode.
 * Otherwise it logs which parts were missing and starts only LaunchActivity. In both cases the
 * activity then finishes and clears the stored verifier.
 */
package com.almedor.resident.activity.signIn

import app.core.ActionLauncher
import app.analytics2.LoginEvents
import android.content.Intent
import android.os.Bundle
import app.store.BaseActivity
import app.ui.binding.ImageCardBinding
import app.auth.support.ScrubbingLogger
import app.model.AuthorizationCode
import org.koin.android.ext.android.inject
import app.session2.InstallStorage

class ReceiveAuthServerAuthorizationCodeActivity : BaseActivity() {
  private lateinit var mBinding: ImageCardBinding

  private val authRepository: InstallStorage by inject()
  private val logger: ScrubbingLogger by inject()
  private val sessionManager: ActionLauncher by inject()

  override fun shouldSubscribe(): Boolean {
    return false
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    mBinding = ImageCardBinding.inflate(layoutInflater)
    setContentView(mBinding.contentLayout)

    val code = intent.data?.getQueryParameter("code")
    val verifier = authRepository.getCodeVerifier()
    // Redirect URI rebuilt from scheme, host and path, without the query
    val uri = intent.data?.let { data ->
      listOfNotNull(data.scheme?.let { "$it://" }, data.host, data.path)
        .takeIf { it.isNotEmpty() }
        ?.joinToString("")
    }

    // All three values are needed to build the AuthorizationCode, so any one being null sends the
    // user back to LaunchActivity instead.
    val intents = if (code != null && uri != null && verifier != null) {
      logger.info("ReceiveAuthServerAuthorizationCodeActivity", "AuthServer redirect received")
      sessionManager.launchAction(
          LoginEvents.INSTANCE.authServerRedirectSuccessful
      )

      val authCode = AuthorizationCode(code, verifier, uri)
      arrayOf(
          LaunchActivity.createIntent(this).apply {
            // Clearing the task makes LaunchActivity the root, so backing out of
            // StartSessionActivity lands there rather than on an earlier screen.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
          },
          StartSessionActivity.createIntent(this, authCode)
      )
    } else {

      // Lists only the missing names; for example, a null verifier with the other two present logs
      // "didn't include: codeVerifier".
      logger.warn("ReceiveAuthServerAuthorizationCodeActivity",
          "AuthServer redirect " +
              "didn't include: ${listOfNotNull(
                  "code".takeIf { code == null },
                  "codeVerifier".takeIf { verifier == null },
                  "redirectUri".takeIf { uri == null }
              ).joinToString(", ")} - routing to LaunchActivity")
      arrayOf(LaunchActivity.createIntent(this).apply {
        flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
      })
    }

    // The last intent in the array ends up on top, so StartSessionActivity is shown over
    // LaunchActivity.
    startActivities(intents)
    finish()

    // Runs on both branches, so the stored verifier is used for at most one redirect.
    authRepository.setCodeVerifier(null)
  }
}
