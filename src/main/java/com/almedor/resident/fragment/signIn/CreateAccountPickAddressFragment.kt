/*
 * Shows a sign-up wizard step that lists the addresses matching the account search as selectable
 * cards, followed by one extra button row. The layout is inflated in onCreateView, and onStart
 * subscribes to the host store's state and to the wizard child's enabled, loading, empty and error
 * streams, adding those subscriptions to the view store. Each new state pushes the matching
 * addresses into the adapter and updates the footer count text. Tapping a card highlights it and
 * passes its data to showAgreement, the row button calls onSubmitted, and the action button calls
 * reloadAgreements.
 */
package com.almedor.resident.fragment.signIn

import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapter.BindingListAdapter
import app.auth.AgreementSearchView
import resources.DrawableResources
import app.core.ActionLauncher
import app.ui.binding.ButtonBinding
import app.ui.binding.DetailListBinding
import app.ui.binding.SummaryCardBinding
import dialogs.errorDialog
import app.display.formatAddress
import app.display.formatStreetAndState
import events.ErrorEvent
import app.listmodels.ListViewModel
import app.listmodels.ListViewModel as StaticListViewModel
import app.listmodels.ApiError
import app.store.BaseListener
import app.analytics2.CreateAccountEvents
import com.almedor.resident.R
import app.signup.CreateAccountState
import app.util3.UiEventTracker
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

import com.almedor.resident.data.UserUnitAgreementSearchResultDTO
import com.almedor.resident.fragment.BaseWizardFragment
import com.google.android.material.card.MaterialCardView

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * getItemViewType returns ADD_BUTTON_VIEW_TYPE for the last position and ADDRESS_VIEW_TYPE for
 * every other position.
 */
private const val ADDRESS_VIEW_TYPE = 1
private const val ADD_BUTTON_VIEW_TYPE = 2

class CreateAccountPickAddressFragment: BaseWizardFragment<CreateAccountState>() {
    private val analytics: ActionLauncher by inject()
    /**
     * The view model is owned by this fragment through ViewModelOwner.from(this), not by its
     * activity.
     */
    override val wizardChild by viewModel<AgreementSearchView.AgreementSearchViewBase>(owner = { ViewModelOwner.from(this) })

    private lateinit var mBinding: DetailListBinding

    override fun onShown() {
        super.onShown()
        analytics.launchFragment(this, "Create account - Select address")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because this runs in onCreate, onRefresh is called once per fragment creation, before
        // any view or subscription exists.
        wizardChild.onRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DetailListBinding.inflate(inflater, container, false).apply {
            recyclerList.layoutManager = LinearLayoutManager(requireContext())
            recyclerList.adapter = mAdapter
            setupDisclaimer(this)
            actionButton.setOnClickListener {
                onNextClicked(it)
            }
        }
        // The subscription callbacks read the lateinit mBinding, and they are only attached in
        // onStart, which runs after this assignment.
        this.mBinding = binding
        return binding.root
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        // The nullable cast lets a null host through, but a non-null host of another type throws
        // ClassCastException. If the store or its stateEvents is null, none of the five
        // subscriptions are made, so loading, empty and error updates are skipped as well.
        val store = wizardChild.getWizardHost() as BaseListener<CreateAccountState>?
        val state = store?.stateEvents
        if (state != null) {
            getViewStore().add(
                state.subscribe(::onAddressesLoaded),
                wizardChild.loadState.subscribe(::onEnabledChanged),
                wizardChild.loading.subscribe(::onLoadingChanged),
                wizardChild.emptyState.subscribe(::onEmptyChanged),
                wizardChild.errors.subscribe(::onErrorEvent)
            )
        }

        // onCancelled runs after subscribing on every start, and it also runs each time the
        // adapter receives a new list.
        wizardChild.onCancelled()
    }

    private fun onNextClicked(view: View) {
        UiEventTracker.onViewClick(view)
        wizardChild.reloadAgreements()
    }

    private fun onAddressesLoaded(state: CreateAccountState) {
        // The footer text depends on the count, so three matching addresses lead to
        // getStepTitle(3).
        updateAddressCount(state.matchingAddresses.size)
        // The fragment's view is passed as it is and may be null.
        mAdapter.updateList(StaticListViewModel(state.matchingAddresses, false), view)
    }

    private fun updateAddressCount(numberOfMatchingAddresses: Int) {
        UiEventTracker.setTextResourceSafely(
            mBinding.footerView,
            wizardChild.getStepTitle(numberOfMatchingAddresses)
        )
    }

    private fun onEnabledChanged(isEnabled: Boolean) {
        mBinding.actionButton.isEnabled = isEnabled
        if (!isEnabled) {
            // Rebinding every row resets each card's stroke to transparent, and that is what
            // removes the highlight.
            mAdapter.notifyDataSetChanged() //will clear selected address
        }
    }

    private fun onLoadingChanged(visibility: Int) {
        mBinding.contentContainer.visibility = visibility
    }

    private fun onEmptyChanged(visibility: Int) {
        mBinding.constraintContent.visibility = visibility
    }

    /**
     * The error is handed to errorDialog through the event's handle method.
     */
    private fun onErrorEvent(event: ErrorEvent<ApiError>) = event.handle(this::errorDialog)

    private val mAdapter = object : BindingListAdapter<UserUnitAgreementSearchResultDTO>(R.layout.cell_summary_card) {
        // These are the card views bound so far, so a tap can clear the stroke on all of them. The
        // contains check keeps a recycled view from being added twice, and the list is emptied
        // when the adapter attaches to a RecyclerView.
        private val items = mutableListOf<MaterialCardView>()

        override fun bindItem(
            holder: RecyclerView.ViewHolder,
            position: Int,
            data: UserUnitAgreementSearchResultDTO
        ) {
            bindAddressCard(holder, data)
        }

        private fun bindAddressCard(holder: RecyclerView.ViewHolder, data: UserUnitAgreementSearchResultDTO) {
            // A holder that does not carry a SummaryCardBinding is left unbound.
            val binding = (holder as? BindingViewHolder)?.binding as? SummaryCardBinding ?: return
            if (binding.card !in items) items.add(binding.card)
            // The stroke is reset on every bind because a recycled card may still carry an earlier
            // highlight. Selection is not stored by position, so rebinding a row drops its
            // highlight.
            binding.card.strokeColor = DrawableResources.getColor(binding.root.context, android.R.color.transparent)
            UiEventTracker.setTextSafely(binding.captionText, data.formatAddress())
            UiEventTracker.setTextSafely(binding.bodyText, data.address.formatStreetAndState())

            binding.card.setOnClickListener {
                UiEventTracker.onViewClick(it)
                analytics.launchAction(CreateAccountEvents.INSTANCE.selectedAddress)
                wizardChild.showAgreement(data)

                // Clearing every known card before highlighting the tapped one means only one card
                // is highlighted at a time.
                items.forEach {
                    it.strokeColor = DrawableResources.getColor(binding.root.context, android.R.color.transparent)
                }
                binding.card.strokeColor = DrawableResources.getColor(binding.root.context, R.color.card_selected_stroke)
            }
        }

        private fun bindAddButton(holder: RecyclerView.ViewHolder) {
            val binding = (holder as? BindingViewHolder)?.binding as? ButtonBinding ?: return
            binding.button.setOnClickListener {
                UiEventTracker.onViewClick(it)
                wizardChild.onSubmitted()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                ADD_BUTTON_VIEW_TYPE -> ButtonBinding.inflate(inflater, parent, false).createBindingHolder()
                else -> SummaryCardBinding.inflate(inflater, parent, false).createBindingHolder()
            }
        }

        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            items.clear()
        }

        // This depends on getItemCount adding one. With two addresses the count is 3, so positions
        // 0 and 1 are cards and 2 is the button. With no addresses, position 0 is the button.
        private fun getAddButtonPosition() = itemCount - 1

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                getAddButtonPosition() -> ADD_BUTTON_VIEW_TYPE
                else -> ADDRESS_VIEW_TYPE
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position == getAddButtonPosition()) {
                bindAddButton(holder)
            } else {
                // Only non-button positions reach the base adapter, so it is never asked for the
                // extra index beyond its list.
                super.onBindViewHolder(holder, position)
            }
        }

        override fun updateList(viewModel: ListViewModel, view: View?) {
            wizardChild.onCancelled()
            super.updateList(viewModel, view)
        }

        // The added row is the button bound in bindAddButton.
        override fun getItemCount(): Int = super.getItemCount() + 1 //Address button

        override fun getItemText(
            holder: RecyclerView.ViewHolder,
            position: Int,
            data: UserUnitAgreementSearchResultDTO
        ): CharSequence {
            // A non-card holder yields empty text. A card yields its caption and body text joined
            // by one space.
            val binding = (holder as? BindingViewHolder)?.binding as? SummaryCardBinding ?: return ""
            return binding.captionText.text.toString() + " " + binding.bodyText.text.toString()
        }
    }

    private fun setupDisclaimer(binding: DetailListBinding) {
        // The string resource is parsed as HTML, and LinkMovementMethod below makes any links in
        // it respond to taps.
        val disclaimer = Html.fromHtml(getString(R.string.create_account_pick_address_disclaimer))
        UiEventTracker.setTextSafely(binding.titleView, disclaimer)
        binding.titleView.movementMethod = LinkMovementMethod.getInstance()
    }
}
