/*
 * Collects a first name, last name and email address for account creation and connects those
 * fields to a fragment-scoped wizard view model. onCreate asks the view model to refresh,
 * onCreateView inflates the layout and attaches listeners, and onStart subscribes the view model's
 * streams into the view store. Those streams drive loading and form visibility, per-field errors,
 * keyboard hiding, the action button's enabled state and error dialogs.
 */
package com.almedor.resident.fragment.signIn

import app.util3.UiEventTracker
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.auth.PaymentWizardView
import app.auth.errors
import app.ui.binding.ScrollableFooterBinding
import com.almedor.resident.fragment.BaseWizardFragment
import app.core.ActionLauncher
import delegates.FragmentLifecycleDelegate
import app.epoxy.clearErrorOnTextChange
import dialogs.errorDialog
import app.epoxy.showError
import app.ui.helpers.hideKeyboard as hideKeyboardFromFragment
import app.ui.helpers.showKeyboard as showKeyboardFromFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import app.signup.CreateAccountState

class CreateAccountEnterUserInfoFragment : BaseWizardFragment<CreateAccountState>(), FragmentLifecycleDelegate {

    /**
     * Passing ViewModelOwner.from(this) scopes the view model to this fragment instance rather
     * than to its activity.
     */
    override val wizardChild: PaymentWizardView.PaymentWizardViewBase by viewModel(owner = { ViewModelOwner.from(this) })
    private val analytics: ActionLauncher by inject()
    /**
     * Assigned only in onCreateView, so loadingView, onShown and the onStart subscriptions must
     * not run before the view is created.
     */
    private lateinit var mBinding: ScrollableFooterBinding

    override val loadingView: View get() = mBinding.loading

    override fun onShown() {
        // Focus the first name field
        showKeyboardFromFragment(mBinding.footerInclude.firstName)

        analytics.launchFragment(this, "Create account - Search email")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so the refresh must not depend on mBinding.
        wizardChild.onRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ScrollableFooterBinding.inflate(inflater, container, false)
        // setUpViews works only on the binding it is passed, so calling it before mBinding is
        // assigned is fine.
        setUpViews(binding)
        mBinding = binding

        return mBinding.root
    }

    private fun setUpViews(binding: ScrollableFooterBinding) {
        // Add listeners for text changes
        UiEventTracker.addTextChangedListenerSafely(binding.footerInclude.firstName, wizardChild.getNameWatcher())
        // Each field clears its own layout's error as the user types, undoing errors shown by the
        // onStart subscriptions.
        binding.footerInclude.firstName.clearErrorOnTextChange(binding.footerInclude.firstNameTextLayout)

        UiEventTracker.addTextChangedListenerSafely(binding.footerInclude.lastName, wizardChild.getRemarksWatcher())
        binding.footerInclude.lastName.clearErrorOnTextChange(binding.footerInclude.lastNameTextLayout)

        UiEventTracker.addTextChangedListenerSafely(binding.footerInclude.emailAddress, wizardChild.getEmailWatcher())
        binding.footerInclude.emailAddress.clearErrorOnTextChange(binding.footerInclude.emailAddressTextLayout)

        // Set editorAction listener
        binding.footerInclude.emailAddress
            .setOnEditorActionListener { view, actionId, event ->
                wizardChild.isStepValid(actionId)
            }

        // Set onClick listeners
        binding.actionButton.setOnClickListener { view ->
            UiEventTracker.onViewClick(view)
            // The button's enabled state comes from depositSource, so this runs only while that
            // stream last emitted true.
            wizardChild.refreshSummary()
        }
    }

    override fun onStart() {
        UiEventTracker.onStart(this)
        super.onStart()

        // The subscriptions are added after super.onStart and go into the view store rather than
        // being held by this fragment.
        getViewStore().add(
            wizardChild.loadingVisibility.subscribe(::updateLoadingIndicatorVisibility),
            wizardChild.formVisibility.subscribe(::updateFormVisibility),
            wizardChild.dueDatePicker.errors.subscribe {
                // Errors arrive as string resource ids resolved with getString; dueDatePicker
                // errors go to the first-name layout, datePicker to last name, amountPicker to
                // email.
                mBinding.footerInclude.firstNameTextLayout.showError(getString(it))
            },
            wizardChild.datePicker.errors.subscribe {
                mBinding.footerInclude.lastNameTextLayout.showError(getString(it))
            },
            wizardChild.amountPicker.errors.subscribe {
                mBinding.footerInclude.emailAddressTextLayout.showError(getString(it))
            },
            wizardChild.balanceSource.subscribe { hideKeyboardFromFragment() },
            wizardChild.depositSource.subscribe { mBinding.actionButton.isEnabled = it },
            wizardChild.errorEvents.subscribe { it.handle(this::errorDialog) },
        )
    }

    /**
     * One visibility value, for example View.GONE, hides both the scroll view and the action
     * button together.
     */
    private fun updateFormVisibility(visibility: Int) {
        mBinding.scrollView.visibility = visibility
        mBinding.actionButton.visibility = visibility
    }
}
