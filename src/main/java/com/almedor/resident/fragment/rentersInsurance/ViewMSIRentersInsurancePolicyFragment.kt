/*
 * Read-only detail screen for an MSI renters insurance policy. The base fragment's update
 * callbacks write the policy fields into labels in the footer of the detail layout. The next
 * button forwards to viewModel.onPrimaryAction. When the view model asks to show the people, the
 * MSI additional people editor opens as a plain activity, so its changes are not passed back here.
 * The back button starts a dial intent for a fixed phone number through callbackHost.
 */
package com.almedor.resident.fragment.rentersInsurance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.DetailScreenBinding
import app.share.IntentHelper
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.renters.AgreementMapper
import com.almedor.resident.data.RentersInsurancePolicyUserDTO
import app.util3.UiEventTracker

class ViewMSIRentersInsurancePolicyFragment : BaseViewRentersInsurancePolicyFragment() {
    companion object

    private lateinit var mBinding: DetailScreenBinding

    override val viewModel: AgreementMapper.DetailsPresenterBase by viewModel()

    override fun updateLoadingVisibility(visibility: Int) {
        mBinding.overlay.visibility = visibility
    }

    override fun updateManageAdditionalPeopleVisibility(visibility: Int) {
        mBinding.nextButton.visibility = visibility
    }

    override fun updateInversedVisibility(visibility: Int) {
        mBinding.scrollView.visibility = visibility
    }

    /**
     * Without a context nothing is started.
     */
    override fun showPolicyPeople(policyId: String, people: List<RentersInsurancePolicyUserDTO>) {
        val context = context ?: return
        startActivity(ModifyMSIAdditionalPeopleFragment.createIntent(context, policyId, people))
    }

    override fun updatePolicyIdentifier(policyIdentifier: String) {
        UiEventTracker.setTextSafely(mBinding.footer.subtitleText, policyIdentifier)
    }

    override fun updateCarrierName(carrierName: String) {
        UiEventTracker.setTextSafely(mBinding.footer.titleText, carrierName)
    }

    /**
     * The liability limit goes into the footer's location text field and the dates into its date
     * and time fields.
     */
    override fun updateLiabilityLimit(liabilityLimit: String) {
        UiEventTracker.setTextSafely(mBinding.footer.locationText, liabilityLimit)
    }

    override fun updateStartDate(startDate: String) {
        UiEventTracker.setTextSafely(mBinding.footer.dateText, startDate)
    }

    override fun updateEndDate(endDate: String) {
        UiEventTracker.setTextSafely(mBinding.footer.timeText, endDate)
    }

    override fun updateAdditionalPeopleCoveredIndividuals(names: String) {
        UiEventTracker.setTextSafely(mBinding.footer.valueThree, names)
    }

    override fun updateAdditionalPeopleCoveredIndividualsTitle(titleRes: Int) {
        UiEventTracker.setTextResourceSafely(mBinding.footer.valueTwo, titleRes)
    }

    /**
     * The covered individuals title and names are shown or hidden together.
     */
    override fun updateAdditionalPeopleCoveredIndividualsVisibility(visibility: Int) {
        mBinding.footer.run {
            valueThree.visibility = visibility
            valueTwo.visibility = visibility
        }
    }

    override fun updatePrimaryPolicyHolder(name: String) {
        UiEventTracker.setTextSafely(mBinding.footer.notesText, name)
    }

    /**
     * The primary policy holder's name and the field beside it are shown or hidden together.
     */
    override fun updatePrimaryPolicyHolderVisibility(visibility: Int) {
        mBinding.footer.run {
            notesText.visibility = visibility
            valueOne.visibility = visibility
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DetailScreenBinding.inflate(inflater, container, false)
        // The button tap is tracked before the view model's primary action runs.
        mBinding.nextButton.setOnClickListener {
            UiEventTracker.onViewClick(it)
            viewModel.onPrimaryAction()
        }
        // The dial intent is launched through callbackHost rather than started directly from this
        // fragment.
        mBinding.backButton.setOnClickListener {
            UiEventTracker.onViewClick(it)
            IntentHelper.DialIntents.dial("(800) 555-0100")
                .launch(callbackHost)
        }
        return mBinding.root
    }
}
