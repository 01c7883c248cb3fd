package com.almedor.resident.fragment.rentersInsurance

import analytics.AnalyticsEvent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.almedor.resident.activity.FragmentActivity
import app.analytics2.RentersInsuranceEvents
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.renters.PolicyScreen
import renters.RentersPolicy
import app.resources2.ResourceIds
import app.util3.UiEventTracker

class NewRentersInsurancePolicyFragment : BaseModifyRentersInsurancePolicyFragment() {
    companion object {
        fun createIntent(context: Context, displayHeader: Boolean = false): Intent {
            return FragmentActivity.createIntent(
                context, NewRentersInsurancePolicyFragment::class.java.name, context.getString(ResourceIds.newPolicyTitle),
                args = Bundle().apply {
                    putBoolean("displayHeader", displayHeader)
                }, singleInstance = true,
            )
        }
    }

    override val policyViewModel: PolicyScreen.BaseAgreementPresenter by viewModel()

    private fun updateDisplayHeaderVisibility(visibility: Int) {
        binding.renterPolicyFormHeader.visibility = visibility
    }

    /**
     * Returns the same instance as policyViewModel, so base-class calls and the header
     * subscription share one view model.
     */
    override val viewModel: RentersPolicy.PolicyScreenBase
        get() = policyViewModel

    override fun getPolicyData(): AnalyticsEvent = RentersInsuranceEvents.providedProof.modifiedProof

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        // Subscribes before super.onStart() and keeps the subscription in viewStore. Each onStart
        // adds another subscription.
        viewStore.add(policyViewModel.displayHeaderChanges().subscribe(::updateDisplayHeaderVisibility
        ))
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null when the fragment was not built through createIntent, so
        // setDisplayHeader then receives null. The key must match the one written in createIntent.
        policyViewModel.setDisplayHeader(arguments?.getBoolean("displayHeader"))
    }
}
