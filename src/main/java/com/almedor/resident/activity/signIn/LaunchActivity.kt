/*
 * Entry walkthrough screen whose three actions are dispatched by BaseWalkthroughActivity. The
 * negative action opens the authorization screen. The positive action shows a light informational
 * dialog and adds it to dialogs. The ready action starts a two-activity stack and then finishes.
 */
package com.almedor.resident.activity.signIn

import com.afollestad.materialdialogs.Theme
import android.content.Context
import android.content.Intent
import app.auth.WizardStateView
import app.resources2.ColorIds
import app.resources2.ResourceIds
import app.signup.BaseWalkthroughActivity
import app.ui.helpers.DialogBuilders
import com.almedor.resident.activity.security.BiometricsCheckActivity
import com.almedor.resident.fragment.signIn.PickUnitAgreementFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class LaunchActivity : BaseWalkthroughActivity() {

	override val presenter: WizardStateView.WizardStateViewBase by viewModel()

	override fun onNegativeAction() {
		val authIntent = AuthServerAuthorizationActivity.createIntent(this)
		this.startActivity(authIntent)
		this.finish()
	}

	override fun onPositiveAction() {
		val alertDialog = DialogBuilders.create(createDialogHost())
			.theme(Theme.LIGHT)
			.title(ResourceIds.launchDialogTitle)
			.content(ResourceIds.launchDialogMessage)
			.positiveText(ResourceIds.launchDialogAction)
			.positiveColor(getColor(ColorIds.dialogAction))
			.show()
		dialogs.addDialogs(alertDialog)
	}

	override fun onReadyAction() {
		// This is this class's own createIntent, so a fresh LaunchActivity sits beneath the screen
		// that startActivities puts on top.
		val authIntent = createIntent(this)
		val agreementIntent = PickUnitAgreementFragment.newIntent(this)

		// The biometrics check runs before the agreement screen when required
		this.startActivities(
			arrayOf(
				authIntent,
				if (presenter.isLoading()) {
					// When presenter.isLoading() is true, the biometrics check is given the
					// agreement intent as the screen to open after it.
					BiometricsCheckActivity.createIntentWithDest(this, agreementIntent)
				} else {
					agreementIntent
				}
			)
		)
		finish()
	}

	companion object {

		fun createIntent(context: Context): Intent {
			return Intent(context, LaunchActivity::class.java)
		}
	}
}
