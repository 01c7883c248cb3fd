/*
 * Builds a check-email screen from intent extras: an instructions string resource, an email, and
 * an analytics screen name exposed as pageTitle. Body and subtitle are shown only when both custom
 * instructions and an email are present. Each button records the click. Sign-in restarts the
 * authorization screen in a fresh task; done does the same and then launches an email app.
 */
package com.almedor.resident.activity.signIn

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.util3.UiEventTracker
import app.share.IntentHelper
import app.resources2.ResourceIds
import app.store.BaseActivity
import app.ui.Checkable
import app.ui.binding.DetailBinding

class InviteEmailSentActivity : BaseActivity(), Checkable {

	private lateinit var mBinding: DetailBinding

	private fun getEmail(): String? {
		return intent.getStringExtra(KEY_EMAIL)
	}

	private fun getInstructions(): Int {
		// A missing extra yields the default id, which resolveVisibility treats as having no
		// custom instructions.
		return intent.getIntExtra(KEY_INSTRUCTIONS, ResourceIds.defaultInstructions)
	}

	// Instructions and email are only shown when custom instructions and an email are both present
	private fun resolveVisibility(): Int {
		val hasInstructions =
			getInstructions() != ResourceIds.defaultInstructions
		val hasEmail = !getEmail().isNullOrBlank()
		return if (hasInstructions && hasEmail) {
			View.VISIBLE
		} else {
			View.GONE
		}
	}


    private fun openAuthServerTask(){
        val intent = AuthServerAuthorizationActivity.createIntent(this).apply {
            // NEW_TASK together with CLEAR_TASK replaces the whole task, so this screen and
            // everything beneath it are removed.
            flags  = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivities(arrayOf(intent))
    }

	private fun finishFlow() {
        openAuthServerTask()
		IntentHelper.EmailAppIntents.openEmailApp().launch(asCallbacks)
	}

	/**
	 * Starts the authorization task as a side effect and always reports true.
	 */
	override fun isReady(): Boolean {
		openAuthServerTask()
		return true
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		mBinding = DetailBinding.inflate(layoutInflater)
		setContentView(mBinding.root)
		// Example: with the default instructions id and email "a@b", both views get GONE, although
		// their text is still set below.
		val visibility = resolveVisibility()
		listOf(
			mBinding.bodyText,
			mBinding.subtitleText,
		).forEach { it.setVisibility(visibility) }

		// Even the default id is resolved here, so the view gets text even when it is hidden.
		UiEventTracker.setTextSafely(mBinding.bodyText, getString(getInstructions()))
		UiEventTracker.setTextSafely(mBinding.subtitleText, getEmail())

		mBinding.secondaryButton.setOnClickListener { onDoneClicked(this, it) }
		mBinding.primaryButton.setOnClickListener { onSignInClicked(this, it) }
	}

	override val pageTitle: String? get() = intent.getStringExtra(KEY_ANALYTICS)

	companion object {

		private const val KEY_INSTRUCTIONS = "instructions"

		private const val KEY_EMAIL = "email"

		private const val KEY_ANALYTICS = "analyticsScreen"

		fun createIntent(
			context: Context,
			instructions: Int,
			email: String,
			analyticsScreen: String
		): Intent {
			return Intent(
				context,
				InviteEmailSentActivity::class.java
			).putExtra(
				KEY_INSTRUCTIONS,
				instructions
			).putExtra(
				KEY_EMAIL,
				email
			).putExtra(
				KEY_ANALYTICS,
				analyticsScreen
			)
		}

		// These helpers live in the companion, so they receive the activity explicitly.
		private fun onDoneClicked(
			activity: InviteEmailSentActivity,
			view: View
		) {
			UiEventTracker.onViewClick(view)
			activity.finishFlow()
		}

        private fun onSignInClicked(
            activity: InviteEmailSentActivity,
            view: View
        ) {
            UiEventTracker.onViewClick(view)
            activity.openAuthServerTask()
        }
	}
}
