/*
 * Opens a screen that needs Credentials passed in the launching intent. On create it inflates a
 * toolbar layout and puts the credentials into the auth view model's state, together with an
 * "initialized" flag that survives instance-state saves. It then asks the view model to refresh.
 * Each onStart subscribes to the resume and session streams, which call the subclass hooks
 * onDataReady and onCredentialsReceived. createIntent writes the extra under the same key that
 * onCreate reads.
 */
package app.signup

import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.auth.AuthContract
import app.listmodels.ApiError
import app.model.Credentials
import app.store.BaseActivity
import app.ui.binding.SimpleToolbarBinding

abstract class CredentialsActivityBase : BaseActivity() {

    private fun onSessionChanged() {
        onDataReady()
    }

    protected abstract fun onDataReady()

    protected abstract fun onCredentialsReceived(apiError: ApiError)
    abstract fun getCredentialsViewModel(): AuthContract

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = SimpleToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar)
        val viewModel = getCredentialsViewModel()
        // The "credentials" extra is required, and !! throws NullPointerException when the intent
        // lacks it. That is the case for an intent not prepared with createIntent.
        val credentialsExtra = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {intent.getParcelableExtra("credentials", Credentials::class.java)!!}
        else intent.getParcelableExtra<Credentials>("credentials")!!
        // On a fresh launch (null bundle) or when the key is absent, this is false.
        val initialized = savedInstanceState?.getBoolean("initialized") == true
        viewModel.state = AuthContract.AuthState(credentialsExtra, initialized)
        getCredentialsViewModel().onRefresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // A null view-model state is saved as false.
        outState.putBoolean("initialized", getCredentialsViewModel().state?.initialized == true)
    }

    override fun onStart() {
        super.onStart()
        // Session items are cast to ApiError, so an item of another type throws
        // ClassCastException.
        disposables.add(getCredentialsViewModel().observeResume().subscribe { onSessionChanged() },
            getCredentialsViewModel().observeSession().subscribe { onCredentialsReceived(it as ApiError) }
        )
    }

    companion object {
        fun createIntent(intent: Intent, credentials: Credentials): Intent {
            // This mutates the passed intent and returns that same object.
            intent.putExtra("credentials", credentials)
            return intent
        }
    }
}
