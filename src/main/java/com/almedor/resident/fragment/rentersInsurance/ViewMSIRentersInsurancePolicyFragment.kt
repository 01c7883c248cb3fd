package com.almedor.resident.fragment.rentersInsurance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.DetailScreenBinding
import app.share.IntentHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import renters.AgreementMapper
import app.util3.UiEventTracker

class ViewMSIRentersInsurancePolicyFragment : BaseViewRentersInsurancePolicyFragment() {
    companion object

    /**
     * Set only in onCreateView. Any update method called before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: DetailScreenBinding

    override val viewModel: AgreementMapper.DetailsPresenterBase by viewModel()

    override fun updateLoadingVisibility(visibility: Int) {
        mBinding.loaderView.visibility = visibility
    }

    override fun updateManageAdditionalPeopleVisibility(visibility: Int) {
        mBinding.btnAction.visibility = visibility
    }

    override fun updateInversedVisibility(visibility: Int) {
        mBinding.pinnedSummary.visibility = visibility
    }

    override fun showPolicyPeople(policyId: String, people: List<RenterPolicyPerson>) {
        // context is null once the fragment is detached, and the people screen is then not opened.
        val context = context ?: return
        startActivity(ModifyMSIAdditionalPeopleFragment.createIntent(context, policyId, people))
    }

    override fun updatePolicyIdentifier(policyIdentifier: String) {
        UiEventTracker.setTextSafely(mBinding.data.tvPolicyIdentifier, policyIdentifier)
    }

    override fun updateCarrierName(carrierName: String) {
        UiEventTracker.setTextSafely(mBinding.data.tvCarrierName, carrierName)
    }

    override fun updateLiabilityLimit(liabilityLimit: String) {
        UiEventTracker.setTextSafely(mBinding.data.tvLiability, liabilityLimit)
    }

    override fun updateStartDate(startDate: String) {
        UiEventTracker.setTextSafely(mBinding.data.tvPolicyStartDate, startDate)
    }

    override fun updateEndDate(endDate: String) {
        UiEventTracker.setTextSafely(mBinding.data.tvPolicyEndDate, endDate)
    }

    override fun updateAdditionalPeopleCoveredIndividuals(names: String) {
        UiEventTracker.setTextSafely(mBinding.data.tvAdditionalCoveredIndividuals, names)
    }

    override fun updateAdditionalPeopleCoveredIndividualsTitle(titleRes: Int) {
        UiEventTracker.setTextResourceSafely(mBinding.data.tvAdditionalCoveredIndividualsTitle, titleRes)
    }

    override fun updateAdditionalPeopleCoveredIndividualsVisibility(visibility: Int) {
        // The value and its title share one visibility, so a title never shows without its value.
        mBinding.data.run {
            tvAdditionalCoveredIndividuals.visibility = visibility
            tvAdditionalCoveredIndividualsTitle.visibility = visibility
        }
    }

    override fun updatePrimaryPolicyHolder(name: String) {
        UiEventTracker.setTextSafely(mBinding.data.tvPolicyPolicyHolder, name)
    }

    override fun updatePrimaryPolicyHolderVisibility(visibility: Int) {
        // Same pairing as the covered individuals: the holder name and its title are shown or
        // hidden together.
        mBinding.data.run {
            tvPolicyPolicyHolder.visibility = visibility
            tvPrimaryPolicyHolderTitle.visibility = visibility
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to container
        // itself.
        mBinding = DetailScreenBinding.inflate(inflater, container, false)
        mBinding.btnAction.setOnClickListener {
            // The click is tracked before the view model acts on it.
            UiEventTracker.onViewClick(it)
            viewModel.onPrimaryAction()
        }
        mBinding.btnCallSupport.setOnClickListener {
            UiEventTracker.onViewClick(it)
            // The dial intent is built here and launched through callbackHost.
            IntentHelper.DialIntents.dial("(800) 555-0100")
                .launch(callbackHost)
        }
        return mBinding.root
    }
}
