/*
 * Shows the details of a renters insurance policy from a view model and lets the user open related
 * screens. onCreateView inflates the layout, keeps it in mBinding and wires the buttons and the
 * header divider to new activities or view model calls. In onStart, view model streams are
 * subscribed into viewStore so that their values update header views or open photo and file
 * screens, and the update overrides write into footer views. mBinding must be set in onCreateView
 * before onStart or any update call runs. parent is held only between onAttach and onDetach.
 */
package com.almedor.resident.fragment.rentersInsurance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.almedor.resident.activity.file.FileActivity
import com.almedor.resident.activity.photo.PhotosActivity
import com.almedor.resident.activity.rentersInsurance.PurchaseMSIInsuranceActivity
import com.almedor.resident.data.RentersInsuranceEligibilityDTO
import app.ui.binding.ListScreenBinding
import io.reactivex.rxjava3.core.Observable
import app.ui2.provideForFragment
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.renters.AgreementMapper as OtherRentersInsurancePolicyContract
import app.util3.UiEventTracker.onViewClicked
import app.util3.UiEventTracker.setTextResourceSafely
import app.util3.UiEventTracker.setTextSafely
import app.util3.UiEventTracker.trackFragmentAttached

class ViewOtherRentersInsurancePolicyFragment : BaseViewRentersInsurancePolicyFragment() {
    /**
     * Koin resolves this lazily on first access, using the presenter type the base class expects.
     */
    override val viewModel: OtherRentersInsurancePolicyContract.DetailsPresenterBase by viewModel()

    /**
     * A host activity implements this to supply eligibility values, which the fragment passes on
     * to the view model.
     */
    interface IParent {
        fun observeEligibility(): Observable<RentersInsuranceEligibilityDTO>
    }

    /**
     * Stays null when the host does not implement IParent, and then no eligibility is ever
     * forwarded.
     */
    private var parent: IParent? = null
    /**
     * Reading this before onCreateView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: ListScreenBinding

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement IParent is accepted silently rather than rejected.
        if (context is IParent) {
            parent = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ListScreenBinding
            .inflate(inflater, container, false)
            .apply {
                secondaryButton.setOnClickListener { view ->
                    onViewClicked(view)
                    // The fragment context is null once the fragment is detached, so a late click
                    // launches nothing.
                    context?.let {
                        startActivity(
                            ModifyRentersInsurancePolicyFragment.createIntent(it)
                        )
                    }
                }

                primaryButton.setOnClickListener { view ->
                    onViewClicked(view)
                    context?.let {
                        startActivity(PurchaseMSIInsuranceActivity.createIntent(it))
                    }
                }

                // The header divider serves as the tap target for opening the attachment.
                header.divider.setOnClickListener { view ->
                    onViewClicked(view)
                    viewModel.onAttachmentClick()
                }
            }
            .also {
                // Kept so that the update callbacks can reach the footer and header views after
                // inflation.
                mBinding = it
            }.root
    }

    override fun onDetach() {
        super.onDetach()

        // Clearing the reference stops the fragment from holding the host after detach.
        parent = null
    }

    override fun onStart() {
        trackFragmentAttached(this)
        // All six subscriptions go into viewStore together.
        viewStore.add(
            viewModel.observeAttachmentTitle().subscribe(::updateAttachmentTitle),
            viewModel.observeFileCoverImage().subscribe(::updateFileCoverImage),
            viewModel.observeFilePlaceholderIcon().subscribe(::updateFilePlaceholderIcon),
            viewModel.observeMSIFooterVisibility().subscribe(::updateMSIFooterVisibility),
            viewModel.observeOpenPhotos().subscribe { photos ->
                context?.let {
                    // Photos are opened only while a context is available, so emissions after
                    // detach are dropped.
                    startActivity(PhotosActivity.createIntent(it, photos))
                }
            },
            viewModel.observeOpenFile().subscribe { file ->
                context?.let {
                    // Both true flags are passed straight to FileActivity.createIntent.
                    startActivity(FileActivity.createIntent(it, file, true, true))
                }
            }
        )

        // Eligibility is subscribed only when onAttach found an IParent host.
        parent
            ?.let {
                viewStore.add(
                    it.observeEligibility()
                        .subscribe { eligibility -> viewModel.saveEligibility(eligibility) }
                )
            }

        super.onStart()
    }

    override fun updateAdditionalPeopleCoveredIndividuals(names: String) {
        setTextSafely(
            mBinding.footer.valueThree,
            names
        )
    }

    override fun updateAdditionalPeopleCoveredIndividualsTitle(titleRes: Int) {
        setTextResourceSafely(
            mBinding.footer.valueTwo,
            titleRes
        )
    }

    override fun updateAdditionalPeopleCoveredIndividualsVisibility(visibility: Int) {
        // The names value and its title share one visibility, so the title never appears without
        // the names.
        mBinding.footer.valueThree.setVisibility(visibility)
        mBinding.footer.valueTwo.setVisibility(visibility)

        // The covered individuals only become clickable once they are shown
        if (View.VISIBLE == visibility) {
            // setOnClickListener replaces any earlier listener, so repeated VISIBLE calls do not
            // stack handlers. Hiding the views leaves the listener attached but unreachable.
            mBinding.footer.valueThree.setOnClickListener { view ->
                onViewClicked(view)
                viewModel.onCoveredIndividualsClick()
            }
        }
    }

    override fun updateCarrierName(carrierName: String) {
        setTextSafely(
            mBinding.footer.titleText,
            carrierName
        )
    }

    override fun updateEndDate(endDate: String) {
        setTextSafely(
            mBinding.footer.timeText,
            endDate
        )
    }

    override fun updateInversedVisibility(visibility: Int) {
        // The passed value is applied to the scroll view unchanged.
        mBinding.scrollView.setVisibility(visibility)
    }

    override fun updateLiabilityLimit(liabilityLimit: String) {
        setTextSafely(
            mBinding.footer.locationText,
            liabilityLimit
        )
    }

    override fun updateLoadingVisibility(visibility: Int) {
        mBinding.overlay.setVisibility(visibility)
    }

    override fun updatePolicyIdentifier(policyIdentifier: String) {
        setTextSafely(
            mBinding.footer.subtitleText,
            policyIdentifier
        )
    }

    override fun updatePrimaryPolicyHolder(name: String) {
        setTextSafely(
            mBinding.footer.notesText,
            name
        )
    }

    override fun updatePrimaryPolicyHolderVisibility(visibility: Int) {
        // The holder name and valueOne are shown or hidden together.
        mBinding.footer.notesText.setVisibility(visibility)
        mBinding.footer.valueOne.setVisibility(visibility)
    }

    override fun updateStartDate(startDate: String) {
        setTextSafely(
            mBinding.footer.dateText,
            startDate
        )
    }

    override fun openCoveredIndividualsListScreen(names: String) {
        // Nothing is opened when the fragment has no context.
        context?.let {
            startActivity(
                CoveredIndividualsListFragment.createIntent(
                    it,
                    names
                )
            )
        }
    }

    private fun updateAttachmentTitle(attachmentTitle: String) {
        setTextSafely(
            mBinding.header.titleText,
            attachmentTitle
        )
    }

    private fun updateFileCoverImage(coverImage: String) {
        // The cover image string is loaded through provideForFragment into the header's primary
        // image.
        provideForFragment(coverImage)
            .loadInto(mBinding.header.primaryImage)
    }

    private fun updateFilePlaceholderIcon(placeholderIcon: Int) {
        provideForFragment(placeholderIcon)
            .loadInto(mBinding.header.secondaryImage)
    }

    private fun updateMSIFooterVisibility(visibility: Int) {
        // The MSI footer visibility is applied to the list container.
        mBinding.listContainer.setVisibility(visibility)
    }

    companion object
}
