/*
 * Gives the shared modify-policy screen its Koin-injected view model and analytics event, and
 * builds the intent that opens the screen inside FragmentActivity.
 */
package com.almedor.resident.fragment.rentersInsurance

import app.analytics2.RentersInsuranceEvents
import android.content.Context
import android.content.Intent
import com.almedor.resident.activity.FragmentActivity
import analytics.AnalyticsEvent
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.renters.PolicyListPresenter as CountryDropdownAdapter
import app.renters.PolicyFormView
import app.resources2.StringIds

/**
 * Lets the user modify the selected renters insurance policy.
 */
class ModifyRentersInsurancePolicyFragment : BaseModifyRentersInsurancePolicyFragment() {
    /**
     * The base class reads the model through this getter, so it gets the Koin instance resolved on
     * first access.
     */
    override val viewModel: PolicyFormView.PolicyFormViewBase
        get() = viewModel13

    override fun getRequestData(): AnalyticsEvent {
        return RentersInsuranceEvents.INSTANCE.modifiedProof.event()
    }

    /**
     * The Koin delegate resolves lazily, so this property can be declared after the getter that
     * reads it.
     */
    val viewModel13: CountryDropdownAdapter by viewModel()


    companion object {
        /**
         * @param context Context
         * @return An intent that starts a FragmentActivity hosting the ModifyRentersInsurancePolicyFragment
         */
        fun createIntent(context: Context): Intent {
            // Hosts this fragment by class name, with the title looked up from the given context.
            return FragmentActivity.createIntent(
                context, ModifyRentersInsurancePolicyFragment::class.java.name, context.getString(
                    StringIds.title_modify_policy
                )
            )
        }
    }
}
