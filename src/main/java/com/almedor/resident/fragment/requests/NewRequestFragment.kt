/*
 * Lets the resident choose one of two request types, shown as cards, and reflects the view model's
 * streams in the layout. onCreateView inflates the binding and refreshes wizardChild. onStart
 * needs that binding: it pairs each card with a RequestType, wires clicks that pass the chosen
 * type to wizardChild, and subscribes to its streams. onResume clears any selection, so both cards
 * show unselected and clickable again.
 */
package com.almedor.resident.fragment.requests

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.branding.BrandingTheme
import com.almedor.resident.data.ModifyTaskDTO
import com.almedor.resident.fragment.BaseWizardFragment
import com.google.android.material.card.MaterialCardView
import app.core.ActionLauncher as AnalyticsManager
import app.ui.binding.CardItemBinding
import app.epoxy.resolveErrorDialog
import events.ErrorEvent
import app.listmodels.ApiError
import app.ui.helpers.hideKeyboardFromFragment
import app.ui.helpers.setCancelAndPositiveCallback
import app.lease.RequestType
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.share.IntentHelper.UriIntents
import app.taskedit.ContactWizardPage
import app.util3.UiEventTracker

class NewRequestFragment : BaseWizardFragment<ModifyTaskDTO>() {
    private val tracker: AnalyticsManager by inject()
    override val wizardChild: ContactWizardPage.BaseContactPage by viewModel()
    private lateinit var mBinding: CardItemBinding
    /**
     * Built in onStart, where the first card maps to MAINTENANCE_REQUEST and the second to
     * GENERAL_INQUIRY.
     */
    private lateinit var mCardViews: List<Pair<MaterialCardView, RequestType>>

    private fun setCardSelected(
        cardView: MaterialCardView,
        isSelected: Boolean,
    ) {
        // The transparent colour is resolved through the context, so nothing changes while the
        // fragment has none.
        val context = context ?: return
        if (isSelected) {
            // Selecting only colours the stroke; the click handler disables the other card.
            cardView.strokeColor = BrandingTheme().brandColor
        } else {
            cardView.strokeColor = ContextCompat.getColor(context, android.R.color.transparent)
            // Deselecting also re-enables the card, undoing the disable applied when the other
            // card was clicked.
            cardView.isEnabled = true
        }
    }

    override fun onShown() {
        hideKeyboardFromFragment(this)
        tracker.launchFragment(this, "Create request - Type")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mBinding = CardItemBinding.inflate(inflater, container, false)
        // Runs on each view creation, before onStart subscribes to the view model's streams.
        wizardChild.onRefresh()
        return mBinding.root
    }

    override fun onResume() {
        super.onResume()
        hideKeyboardFromFragment(this)
        // A lateinit property throws if read before it is assigned, so the reset is skipped until
        // onStart has built the list.
        if (this::mCardViews.isInitialized) {
            mCardViews.forEach {
                setCardSelected(it.first, false)
            }
        }
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        mCardViews =
            listOf(
                mBinding.firstCard to RequestType.MAINTENANCE_REQUEST,
                mBinding.secondCard to RequestType.GENERAL_INQUIRY,
            )
        val textViews = listOf(mBinding.primaryText, mBinding.secondaryText)
        // set the onclick and selected state for the cards
        mCardViews.forEach { cardPair ->
            cardPair.first.setOnClickListener {
                UiEventTracker.onViewClick(it)
                setCardSelected(cardPair.first, true)
                // Disables the card that is not this pair. For example, tapping the first card
                // disables the second, so the choice holds until onResume re-enables both.
                mCardViews.first { it != cardPair }.first.isEnabled = false
                wizardChild.setContactMethod(cardPair.second)
            }
        }
        // Phone-step values set the visibility of both text views. Address values fill
        // secondaryText. Email-step values open a URI through callbackHost. Fetch results go to
        // observeErrors.
        viewStore.add(
            wizardChild.getPhoneStep().subscribe { visibility ->
                textViews.forEach { it.visibility = visibility }
            },
            wizardChild.addressStep.subscribe {
                UiEventTracker.setTextSafely(mBinding.secondaryText, it)
            },
            wizardChild.getEmailStep().subscribe {
                UriIntents.viewUri(it).launch(callbackHost)
            },
            wizardChild.getSettingsSource().subscribe {
                mBinding.frameContainer.visibility = it
            },
            wizardChild.fetch().subscribe {
                observeErrors(it)
            }
        )
    }

    // Shows the error dialog; confirming it closes the activity.
    private fun observeErrors(errorEvent: ErrorEvent<ApiError>) {
        errorEvent.handle {
            // No dialog is shown when createNetworkFactory returns null; otherwise the shown
            // dialog is handed to the request cache.
            createNetworkFactory()?.run {
                getRequestCache()
                    .addDialogs(
                        it.resolveErrorDialog(this)
                            .second
                            .get()
                            .setCancelAndPositiveCallback { activity?.finish() }
                            .show()
                    )
            }
        }
    }

    companion object
}
