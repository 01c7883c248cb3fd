/*
 * Shows a web-toolbar screen and asks the injected wizard view model to open its step, passing
 * this activity and an optional email that createIntent stored as an extra; it then closes the
 * wizard. showMessage opens a URL in a Trusted Web Activity and falls back to a web view if
 * launching throws. onRetry and isReady both hand off to LaunchActivity and finish this screen.
 * One TwaLauncher is kept; it is destroyed before each new launch and again in onDestroy.
 */
package com.almedor.resident.activity.signIn

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.trusted.TrustedWebActivityDisplayMode
import androidx.browser.trusted.TrustedWebActivityIntentBuilder
import app.auth.WizardNavigator
import app.auth.WizardView
import app.auth.support.ScrubbingLogger
import app.store.BaseActivity
import app.ui.Checkable
import app.ui.binding.WebToolbarBinding
import com.google.androidbrowserhelper.trusted.TwaLauncher
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class AuthServerAuthorizationActivity : BaseActivity(), Checkable, WizardNavigator {

    private val logger: ScrubbingLogger by inject()
    private val viewModel: WizardView.WizardViewBase by viewModel()
    private lateinit var mBinding: WebToolbarBinding
    /**
     * Null until the first showMessage call; it is kept so that the previous launcher can be
     * released.
     */
    private var twaLauncher: TwaLauncher? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = WebToolbarBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // When the intent was built without an email, getStringExtra returns null, and null is
        // what gets passed on.
        viewModel.openStep(this, intent.getStringExtra(EXTRA_EMAIL))
        viewModel.closeWizard()
    }

    override fun shouldSubscribe(): Boolean = false

    override fun showMessage(url: String) {
        val twaBuilder = TrustedWebActivityIntentBuilder(Uri.parse(url))
            .setDisplayMode(TrustedWebActivityDisplayMode.DefaultMode())

        try {
            // Destroying the old launcher first means repeated calls keep only one launcher alive.
            twaLauncher?.destroy()
            twaLauncher = TwaLauncher(this).also { it.launch(twaBuilder, null, null, null) }

        } catch (error: Exception) {
            // Open the page in a web view when the Trusted Web Activity cannot be launched
            logger.warn(TAG, "TWA fallback to web view invoked due to $error")
            // The fallback reuses the same builder, so it opens the same URL and display mode as
            // the failed attempt.
            TwaLauncher.WEBVIEW_FALLBACK_STRATEGY.launch(this, twaBuilder, null, null)
        }
    }

    override fun onRetry() {
        startActivity(LaunchActivity.createIntent(this))
        finish()
    }

    /**
     * Navigation happens as a side effect of this check, and the result is always true.
     */
    override fun isReady(): Boolean {
        startActivity(LaunchActivity.createIntent(this))
        finish()
        return true
    }

    override fun onDestroy() {
        // Released here so that the launcher does not outlive the activity.
        twaLauncher?.destroy()
        twaLauncher = null
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
    }

	override fun getActivity2(): AuthServerAuthorizationActivity {
		return this
	}

    companion object {

        private const val TAG = "AuthServerAuthorizationActivity"

        private const val EXTRA_EMAIL = "email"

        /**
         * email defaults to null, and a null extra reads back as null in onCreate.
         */
        fun createIntent(context: Context, email: String? = null): Intent {
            return Intent(context, AuthServerAuthorizationActivity::class.java)
                .putExtra(EXTRA_EMAIL, email)
        }
    }
}
