/*
 * Presents renters insurance options as two buttons. The secondary button starts the purchase
 * activity, and the primary button starts the screen for a new policy.
 */
package com.almedor.resident.fragment.rentersInsurance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.almedor.resident.activity.rentersInsurance.PurchaseMSIInsuranceActivity
import com.almedor.resident.fragment.BaseFragment
import app.ui.binding.DetailScrollBinding
import app.util3.UiEventTracker.onViewClicked

class ViewRentersInsurancePolicyOptionsFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return DetailScrollBinding
            .inflate(inflater, container, false)
            .apply {
                secondaryButton.setOnClickListener { view ->
                    onViewClicked(view)
                    context?.let {
                        startActivity(PurchaseMSIInsuranceActivity.createIntent(it))
                    }
                }
                primaryButton.setOnClickListener { view ->
                    onViewClicked(view)
                    // The button's own context is used here, so unlike the secondary button no
                    // null check on the fragment context is needed.
                    startActivity(
                        NewRentersInsurancePolicyFragment.createIntent(primaryButton.context)
                    )
                }
            }.root
    }

    companion object
}
