/*
 * Waits for a Startable.BaseStartable view model from Koin to emit through its subscription, then
 * replaces itself with the refund settings screen. Until then it shows only an animated toolbar.
 */
package com.almedor.resident.activity.refundSettings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.refundsettings.Startable
import app.store.BaseActivity
import app.ui.binding.AnimatedToolbarBinding
import com.almedor.resident.fragment.refundSettings.RefundSettingsFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class FetchPaymentSettingsForRefundSettingsActivity : BaseActivity() {

    private val viewModel: Startable.BaseStartable by viewModel<Startable.BaseStartable>()
    private lateinit var mBinding: AnimatedToolbarBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = AnimatedToolbarBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setupToolbar(mBinding.toolbar)
    }

    override fun onStart() {
        super.onStart()
        // Set up subscription BEFORE calling start()
        disposables.add(
            viewModel.subscription.subscribe {
                // Every onStart subscribes afresh and calls start() again, and the first emission
                // leaves this screen.
                navigateToRefundSettings()
            }
        )

        viewModel.start()
    }

    private fun navigateToRefundSettings() {
        startActivity(RefundSettingsFragment.createIntent(this))
        // finish() keeps this loading step out of the back stack, so going back from refund
        // settings skips it.
        finish()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, FetchPaymentSettingsForRefundSettingsActivity::class.java)
        }
    }

}
