/*
 * Starts a session from Credentials passed in its launch intent, delegating the work to the base
 * class through an injected AuthPresenterBase view model. On failure it finishes with
 * RESULT_CANCELED and the error under "error". On success it opens the PickUnitAgreementFragment
 * screen and finishes itself.
 */
package com.almedor.resident.activity.signIn

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.auth.AuthContract
import com.almedor.resident.fragment.signIn.PickUnitAgreementFragment
import app.listmodels.ApiError
import app.model.Credentials
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.signup.CredentialsActivityBase
import app.viewmodel.ErrorViewModel

class StartSessionActivity : CredentialsActivityBase() {
    companion object {
        /**
         * Wraps the credentials into the intent using the base class's helper, so callers never
         * handle the extra's key themselves.
         */
        fun createIntent(context: Context, credentials: Credentials): Intent =
            CredentialsActivityBase.createIntent(
                Intent(context, StartSessionActivity::class.java),
                credentials
            )
    }

    private val sessionViewModel: AuthContract.AuthPresenterBase by viewModel()

    override fun getCredentialsViewModel(): AuthContract = sessionViewModel

    override fun onCredentialsReceived(error: ApiError) {
        setResult(Activity.RESULT_CANCELED, Intent().apply {
            // The cast throws if the ApiError is not also an ErrorViewModel.
            putExtra("error", error as ErrorViewModel)
        })
        finish()
    }

    override fun onDataReady() {
        // Finishing after the start keeps this activity out of the back stack.
        startActivity(PickUnitAgreementFragment.newIntent(this@StartSessionActivity))
        finish()
    }
}
