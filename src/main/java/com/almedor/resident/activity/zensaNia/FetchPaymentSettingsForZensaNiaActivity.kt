package com.almedor.resident.activity.zensaNia

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.zensania.Startable
import app.store.BaseActivity
import app.ui.binding.AnimatedToolbarBinding
import com.almedor.resident.fragment.zensaNia.ZensaNiaFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Waits for the view model to signal, then opens refund settings and closes itself.
 */
class FetchPaymentSettingsForZensaNiaActivity : BaseActivity() {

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
                navigateToZensaNia()
            }
        )

        viewModel.start()
    }

    private fun navigateToZensaNia() {
        startActivity(ZensaNiaFragment.createIntent(this))
        // Finishing removes this screen from the back stack, so Back from refund settings skips
        // it.
        finish()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, FetchPaymentSettingsForZensaNiaActivity::class.java)
        }
    }

}
