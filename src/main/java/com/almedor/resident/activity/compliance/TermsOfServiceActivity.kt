/*
 * Shows the terms layout and asks the presenter to load on create. An accept tap disables the
 * button, shows progress and calls onRetry. From onStart, four presenter streams drive the screen:
 * primaryStore opens the data-consent step, secondaryStore opens the target intent, secondaryList
 * hides the progress on true, and primaryList restores the button with a toast. Both navigation
 * paths finish this activity, reading the target from the extra that createIntent writes.
 */
package com.almedor.resident.activity.compliance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import app.store.BaseActivity
import app.ui.contracts.ListView2
import com.almedor.resident.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Terms acceptance asked after sign-in (LoadSessionActivity). Accepting saves the agreement; the
 * flow then goes on to the target intent, or to the data-use consent first when login settings
 * still do not allow login (UserAgreementPresenter decides).
 */
class TermsOfServiceActivity : BaseActivity() {

    private val presenter: ListView2.ListViewBase by viewModel()

    private lateinit var acceptButton: Button
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.terms_of_service)
        acceptButton = findViewById<Button>(R.id.acceptButton)!!
        progress = findViewById<ProgressBar>(R.id.progress)!!
        acceptButton.setOnClickListener {
            // The button stays disabled until showError, the only place that re-enables it, so a
            // second tap cannot call onRetry meanwhile.
            acceptButton.isEnabled = false
            progress.visibility = View.VISIBLE
            presenter.onRetry()
        }
        presenter.onRefresh()
    }

    override fun onStart() {
        super.onStart()
        // secondaryList values are cast to Boolean. A value of another type throws
        // ClassCastException inside its subscriber.
        disposables.add(
            presenter.primaryStore.subscribe { openConsent() },
            presenter.secondaryStore.subscribe { openTarget() },
            presenter.secondaryList.subscribe { accepted -> showSaving(accepted as Boolean) },
            presenter.primaryList.subscribe { showError() }
        )
    }

    private fun showSaving(accepted: Boolean) {
        // false leaves the progress as it is and only true hides it, so the spinner stays until
        // acceptance is confirmed or an error arrives.
        progress.visibility = if (accepted) View.GONE else progress.visibility
    }

    private fun showError() {
        progress.visibility = View.GONE
        acceptButton.isEnabled = true
        Toast.makeText(this, R.string.terms_not_saved, Toast.LENGTH_LONG).show()
    }

    private fun openConsent() {
        // Without a target intent no consent screen opens and the activity just finishes. The
        // target is forwarded so DataConsentActivity can open it once consent is given.
        DataConsentActivity.targetIntent(intent)?.let {
            startActivity(DataConsentActivity.createIntent(this, it))
        }
        finish()
    }

    private fun openTarget() {
        DataConsentActivity.targetIntent(intent)?.let { startActivity(it) }
        finish()
    }

    companion object {
        /**
         * The key "intent" must match the one DataConsentActivity.targetIntent reads, since
         * openConsent and openTarget both go through it.
         */
        fun createIntent(context: Context, target: Intent): Intent =
            Intent(context, TermsOfServiceActivity::class.java).putExtra("intent", target)
    }
}
