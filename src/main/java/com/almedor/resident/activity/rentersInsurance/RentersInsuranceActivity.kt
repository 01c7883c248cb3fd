/*
 * Hosts the renters insurance flow in a toolbar layout and lets a Koin-provided presenter drive
 * it. onCreate calls initialize once; each onStart subscribes to five presenter streams and only
 * then calls start, so the subscriptions are in place before start runs. State emissions choose
 * the fragment shown in contentFrame. The progress and error streams set the visibility of two
 * views, and a new-policy request opens another screen and closes this one. The activity also acts
 * as parent for the other-policy fragment by exposing the presenter's eligibility stream.
 */
package com.almedor.resident.activity.rentersInsurance

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import app.epoxy.showActivityError
import app.listmodels.ApiError
import app.events.ErrorEvent
import app.renters.FeatureFlagAware
import app.ui.binding.ToolbarScreenBinding
import com.almedor.resident.R
import app.store.BaseActivity
import com.almedor.resident.fragment.rentersInsurance.NewRentersInsurancePolicyFragment
import com.almedor.resident.fragment.rentersInsurance.ViewMSIRentersInsurancePolicyFragment
import com.almedor.resident.fragment.rentersInsurance.ViewOtherRentersInsurancePolicyFragment
import com.almedor.resident.fragment.rentersInsurance.ViewRentersInsurancePolicyOptionsFragment
import org.koin.androidx.viewmodel.ext.android.viewModel

class RentersInsuranceActivity : BaseActivity(), ViewOtherRentersInsurancePolicyFragment.IParent {
    private val viewModel: FeatureFlagAware.BasePresenter by viewModel()
    private lateinit var mBinding: ToolbarScreenBinding

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, RentersInsuranceActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ToolbarScreenBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        setupToolbar(mBinding.toolbar)
        supportActionBar?.title = getString(R.string.renters_insurance_title)
        viewModel.initialize()
    }

    override fun onStart() {
        super.onStart()
        // Each onStart adds a fresh set of subscriptions to disposables.
        disposables.add(
            viewModel.progressVisibility().subscribe(::setProgressVisibility),

            viewModel.errorVisibility().subscribe(::setErrorVisibility),

            viewModel.state().subscribe(::onStateChanged),

            viewModel.newPolicyRequested().subscribe(::openNewPolicy),

            viewModel.errors().subscribe(::observeErrors)
        )

        viewModel.start()
    }

    private fun setProgressVisibility(visibility: Int) {
        // The emitted value is a View visibility constant, applied as is.
        mBinding.frameContainer.visibility = visibility
    }

    private fun setErrorVisibility(visibility: Int) {
        mBinding.contentFrame.visibility = visibility
    }

    private fun onStateChanged(state: FeatureFlagAware.BaseAccountTypePresenter) {
        replaceFragment(state)
    }

    // Returns null when the fragment for this state is already shown.
    private fun createStateFragment(state: FeatureFlagAware.BaseAccountTypePresenter): Fragment? {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.contentFrame)

        // Any state without its own branch gets a bare Fragment, which shows nothing.
        val newFragment = when (state) {
            FeatureFlagAware.BaseAccountTypePresenter.LANDING_SCREEN -> ViewRentersInsurancePolicyOptionsFragment()
            FeatureFlagAware.BaseAccountTypePresenter.MSI_DETAILS -> ViewMSIRentersInsurancePolicyFragment()
            FeatureFlagAware.BaseAccountTypePresenter.OTHER_DETAILS -> ViewOtherRentersInsurancePolicyFragment()
            else -> Fragment()
        }

        // Classes are compared, not instances. If MSI_DETAILS arrives twice, the second call finds
        // a ViewMSIRentersInsurancePolicyFragment already in contentFrame and returns null, so the
        // shown fragment and its state are kept. Two unknown states in a row likewise compare
        // Fragment with Fragment and skip.
        return if (currentFragment != null && currentFragment.javaClass == newFragment.javaClass) {
            null
        } else {
            newFragment
        }
    }

    private fun observeErrors(errorEvent: ErrorEvent<ApiError>) {
        errorEvent.handle(this::showActivityError)
    }

    private fun openNewPolicy() {
        startActivity(NewRentersInsurancePolicyFragment.createIntent(this, true))
        // Finishing removes this screen from the back stack, so Back from the new screen does not
        // return here.
        finish()
    }

    /**
     * Fulfils IParent by handing the presenter's eligibility stream straight to the fragment.
     */
    override fun observeEligibility() = viewModel.eligibility()

    private fun replaceFragment(state: FeatureFlagAware.BaseAccountTypePresenter) {
        val fragment = createStateFragment(state) ?: return
        // The replace runs only when createStateFragment returned a fragment of a different class.
        supportFragmentManager.commit { replace(R.id.contentFrame, fragment) }
    }
}
