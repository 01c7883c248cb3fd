/*
 * Form screen for entering a new renters insurance policy, built on the shared modify form.
 * BaseAgreementPresenter serves as the form view model. The displayHeader argument is passed to it
 * as the unlimited liability flag, and its liability stream toggles the header section. A
 * successful submission launches the providedProof analytics event.
 */
package com.almedor.resident.fragment.rentersInsurance

import analytics.AnalyticsEvent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.almedor.resident.activity.FragmentActivity
import app.analytics2.RentersInsuranceEvents
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.renters.BaseAgreementPresenter
import app.renters.PolicyFormView
import app.resources2.ResourceIds
import app.util3.UiEventTracker

class NewRentersInsurancePolicyFragment : BaseModifyRentersInsurancePolicyFragment() {
    companion object {
        fun createIntent(context: Context, displayHeader: Boolean = false): Intent {
            return FragmentActivity.createIntent(
                context, NewRentersInsurancePolicyFragment::class.java.name, context.getString(ResourceIds.newPolicyTitle),
                fragmentArgs = Bundle().apply {
                    putBoolean("displayHeader", displayHeader)
                },
            )
        }
    }

    val policyViewModel: BaseAgreementPresenter by viewModel()

    private fun updateDisplayHeaderVisibility(visibility: Int) {
        binding.section2.visibility = visibility
    }

    override val viewModel: PolicyFormView.PolicyFormViewBase
        get() = policyViewModel

    /**
     * Launched by the base class after a successful submission.
     */
    override fun getRequestData(): AnalyticsEvent = RentersInsuranceEvents.INSTANCE.providedProof

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        viewStore.add(policyViewModel.getLiabilityStream().subscribe(::updateDisplayHeaderVisibility
        ))
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after the base onCreate has restored state and called initialize. Without arguments
        // the value passed is null rather than false.
        policyViewModel.setUnlimitedLiability(arguments?.getBoolean("displayHeader"))
    }
}
