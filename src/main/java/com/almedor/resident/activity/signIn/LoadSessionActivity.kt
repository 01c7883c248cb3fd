/*
 * Relays to a follow-up screen once the session step reports back. The caller wraps a target
 * Intent under the "intent" extra via createIntent. Each of the four SignInBaseActivity callbacks
 * unwraps it and either passes it to the data consent, terms of service, or biometric enrollment
 * screen, or starts it directly. Every callback finishes this activity, even when the extra is
 * missing and nothing is started.
 */
package com.almedor.resident.activity.signIn

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Parcelable
import app.auth.ExtendedWizardView
import app.signup.SignInBaseActivity
import com.almedor.resident.activity.compliance.DataConsentActivity
import com.almedor.resident.activity.compliance.TermsOfServiceActivity
import com.almedor.resident.activity.security.EnrollBiometricsActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

class LoadSessionActivity : SignInBaseActivity() {

	override val viewModel: ExtendedWizardView.ExtendedWizardViewBase by viewModel()

	override fun onReadyToNavigate() {
		// The local intent shadows the activity's intent property, and the right-hand side still
		// reads the activity's extras.
		val intent = intent.parcelable<Intent>("intent")

		intent?.let {
			startActivity(DataConsentActivity.createIntent(this, intent))
		}
		finish()
	}

	override fun onDataReady() {
		val intent = intent.parcelable<Intent>("intent")

		intent?.let {
			startActivity(TermsOfServiceActivity.createIntent(this, intent))
		}
		finish()
	}

	override fun onRetryRequested() {
		val intent = intent.parcelable<Intent>("intent")

		intent?.let {
			startActivity(EnrollBiometricsActivity.createIntent(this, intent))
		}
		finish()
	}

	override fun refreshSession() {
		val intent = intent.parcelable<Intent>("intent")

		intent?.let {
			this.startActivity(intent)
		}
		finish()
	}

	companion object {

		fun createIntent(context: Context, intent: Intent): Intent {
			return Intent(context, LoadSessionActivity::class.java)
				.putExtra("intent", intent)
		}
	}
}

// Reads a parcelable extra with the typed API on Android 13 and newer
@Suppress("DEPRECATION")
private inline fun <reified T : Parcelable> Intent.parcelable(key: String): T? =
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		getParcelableExtra(key, T::class.java)
	} else {
		getParcelableExtra<T>(key)
	}
