/*
 * Shows an existing renters insurance policy by wiring a view model's streams to display hooks
 * that subclasses implement. onCreate asks the view model to refresh once per fragment instance.
 * Each onStart records the attach event, subscribes each stream to its matching hook, hands the
 * subscriptions to viewStore, and only then calls viewModel.start(). Subclasses supply the view
 * model and the abstract setters, while the open hooks default to doing nothing.
 */
package com.almedor.resident.fragment.rentersInsurance

import android.os.Bundle
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import com.almedor.resident.fragment.BaseFragment
import dialogs.errorDialog
import app.renters.PolicyScreen.PolicyScreenBase
import app.util3.UiEventTracker

/**
 * Base view class for showing details of an existing Renters Insurance policy
 */
abstract class BaseViewRentersInsurancePolicyFragment : BaseFragment() {

    /**
     * The viewmodel is provided by the subclass.
     */
    abstract val viewModel: PolicyScreenBase

    /**
     * Each setter receives values pushed by one view model stream in onStart, so a subclass only
     * writes views and holds no policy state itself.
     */
    abstract fun updateLoadingVisibility(visibility: Int)
    abstract fun updateInversedVisibility(visibility: Int)
    abstract fun updateCarrierName(carrierName: String)
    abstract fun updatePolicyIdentifier(policyIdentifier: String)
    abstract fun updateStartDate(startDate: String)
    abstract fun updateEndDate(endDate: String)
    abstract fun updateLiabilityLimit(liabilityLimit: String)
    /**
     * These open hooks are empty by default, so a subclass without a primary holder or manage
     * section can skip them and their emissions are dropped.
     */
    open fun updatePrimaryPolicyHolder(name: String) {}
    open fun updatePrimaryPolicyHolderVisibility(visibility: Int) {}
    abstract fun updateAdditionalPeopleCoveredIndividualsTitle(titleRes: Int)
    abstract fun updateAdditionalPeopleCoveredIndividualsVisibility(visibility: Int)
    abstract fun updateAdditionalPeopleCoveredIndividuals(names: String)
    open fun updateManageAdditionalPeopleVisibility(visibility: Int) {}
    open fun openCoveredIndividualsListScreen(names: String) {}
    /**
     * Receives the pair from loadingStream, split into the policy id and its people list.
     */
    open fun showPolicyPeople(policyId: String, people: List<RentersInsurancePolicyUserDTO>) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs here rather than in onStart, so returning to the screen calls start again but does
        // not trigger another refresh.
        viewModel.onRefresh()
    }

    override fun onStart() {
        // The attach event is recorded before the base onStart runs.
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()

        // A fresh set of subscriptions is added on every onStart, each stream bound to exactly one
        // hook; an error event is passed to its handle method together with errorDialog.
        viewStore.add(
            // Show/hide loader
            viewModel.getSettingsSource().subscribe(::updateLoadingVisibility),

            // Show/hide content
            viewModel.formVisibility.subscribe(::updateInversedVisibility),

            // Carrier name
            viewModel.selectionStream().subscribe(::updateCarrierName),

            // Policy identifier
            viewModel.saveStream().subscribe(::updatePolicyIdentifier),

            // Start date
            viewModel.policyStream().subscribe(::updateStartDate),

            // End date
            viewModel.carrierStream().subscribe(::updateEndDate),

            // Liability Limit
            viewModel.resultStream().subscribe(::updateLiabilityLimit),

            // Primary Policy Holder
            viewModel.flagSourceStream().subscribe(::updatePrimaryPolicyHolder),

            // Primary Policy Holder Visibility
            viewModel.getFlagValueStream().subscribe(::updatePrimaryPolicyHolderVisibility),

            // Additional People and Covered Individuals Title
            viewModel.errorStream().subscribe(::updateAdditionalPeopleCoveredIndividualsTitle),

            // Additional People and Covered Individuals Visibility
            viewModel.getFlagStream().subscribe(::updateAdditionalPeopleCoveredIndividualsVisibility),

            // Additional People
            viewModel.rawFlagStream().subscribe(::updateAdditionalPeopleCoveredIndividuals),

            // Show/hide Manage Additional People
            viewModel.usersStream().subscribe(::updateManageAdditionalPeopleVisibility),

            // Show Policy People when loaded
            viewModel.loadingStream().subscribe { (policyId, people) ->
                showPolicyPeople(policyId, people)
            },

            // Navigate to Covered Individuals screen
            viewModel.validationStream().subscribe(::openCoveredIndividualsListScreen),

            // Error events
            viewModel.fetch().subscribe { error ->
                error.handle(this::errorDialog)
            },
        )

        // Called after all subscriptions exist, so values the view model emits when started
        // already have their subscribers in place.
        viewModel.start()
    }
}
