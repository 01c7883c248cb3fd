/*
 * Shows an address form with an address line and a suggestions list, a city field, a state
 * dropdown, a postal code field and a continue button, and links every input to the wizard view
 * model. Each input sends its text changes and focus events to that view model. The view model's
 * streams push back text, error resources, visibility and the enabled state, which the private
 * handlers write into the views. The required order is: onCreate calls onRefresh, onCreateView
 * builds the views and assigns mBinding, and onStart subscribes to every stream before calling
 * start. All handlers read mBinding, so none of them may run before onCreateView.
 */
package com.almedor.resident.fragment.signIn

import app.ui.FileAdapter
import app.core.ActionLauncher
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.fragment.BaseWizardFragment
import app.listmodels.ListViewModel
import app.ui.binding.ScrollFormBinding
import app.ui.binding.SuggestionItemBinding
import delegates.FragmentLifecycleDelegate
import events.ErrorEvent
import app.events.Event
import app.epoxy.clearErrorOnTextChange
import dialogs.errorDialog
import app.epoxy.moveCursorToEnd
import app.epoxy.showError
import app.ui.helpers.hideKeyboard as hideKeyboardFromFragment
import app.ui.helpers.showKeyboard as showKeyboardFromFragment
import app.lease.StateCodeLists
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.ViewModelOwner
import app.auth.RegistrationStepView
import app.auth.filterIsData
import app.address.addressLineState
import app.address.addressLineWatcher
import app.address.cityState
import app.address.cityVisibility
import app.address.countryErrors
import app.address.countryState
import app.address.postalState
import app.address.postalVisibility
import app.address.postalWatcher
import app.address.stateState
import app.address.stateVisibility
import app.address.stateWatcher
import app.address.suggestionsState
import app.address.unitWatcher
import app.listmodels.ApiError
import com.almedor.resident.R
import app.signup.CreateAccountState
import app.ui.BindingViewHolder
import app.ui.createBindingHolder

class CreateAccountEnterAdditionalInfoFragment :
    BaseWizardFragment<CreateAccountState>(),
    FragmentLifecycleDelegate {
    /**
     * Assigned only in onCreateView, after setUpViews. Because it is lateinit, reading it earlier
     * (through loadingView or a stream handler) throws UninitializedPropertyAccessException.
     */
    private lateinit var mBinding: ScrollFormBinding
    private val analytics by inject<ActionLauncher>()
    override val loadingView: View? get() = mBinding.loading

    /**
     * The fragment itself is passed as the owner, so the view model lives in this fragment's own
     * ViewModelStore.
     */
    override val wizardChild by viewModel<RegistrationStepView.RegistrationStepBase>(owner = { ViewModelOwner.from(this) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once for each fragment creation, before any view exists.
        wizardChild.onRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is not attached to the container here, because the fragment manager attaches
        // the returned root view.
        val binding = ScrollFormBinding.inflate(inflater, container, false)
        setUpViews(binding)
        mBinding = binding
        return mBinding.root
    }

    /**
     * with(binding) makes form, root and continueButton refer to the binding passed in, which is
     * not assigned to mBinding yet.
     */
    private fun setUpViews(binding: ScrollFormBinding) = with(binding) {

        form.state.setAdapter(
            ArrayAdapter(
                root.context,
                R.layout.item_state_dropdown,
                StateCodeLists.states()
            )
        )
        // Every input gets the same three hooks: a text watcher from the view model, an
        // error-clearing listener on its own layout, and a focus listener from the view model.
        form.address.input.addTextChangedListener(
            wizardChild.addressLineWatcher
        )
        form.address.input.clearErrorOnTextChange(form.address)
        form.address.input.onFocusChangeListener = wizardChild.phoneFocusListener()
        // suggestionsAdapter is a property set when the fragment is constructed, so it already
        // exists when the views are set up.
        form.address.suggestionsResults.apply {
            layoutManager = LinearLayoutManager(root.context)
            adapter = suggestionsAdapter
        }
        form.city.addTextChangedListener(
            wizardChild.unitWatcher
        )
        form.city.clearErrorOnTextChange(form.cityTextLayout)
        form.city.onFocusChangeListener = wizardChild.emailFocusListener()

        form.state.addTextChangedListener(
            wizardChild.postalWatcher
        )
        form.state.clearErrorOnTextChange(form.stateTextLayout)
        form.state.onFocusChangeListener = wizardChild.passwordFocusListener()

        form.postalCode.addTextChangedListener(
            wizardChild.stateWatcher
        )
        form.postalCode.clearErrorOnTextChange(form.postalCodeTextLayout)
        form.postalCode.onFocusChangeListener = wizardChild.confirmFocusListener()

        continueButton.setOnClickListener {
            wizardChild.resetInputs()
        }
    }

    /**
     * Puts the keyboard on the address field and reports this screen name through the analytics
     * launcher.
     */
    override fun onShown() {
        showKeyboardFromFragment(mBinding.form.address)
        analytics.launchFragment(
            this,
            "Create account - Search address"
        )
    }

    override fun onStart() {
        super.onStart()
        // Every subscription is added to getViewStore(). The cityVisibility, countryErrors and
        // stateVisibility streams are narrowed with filterIsData to Int string resources before
        // they reach their error handlers. The postalVisibility stream is narrowed to functions
        // that return one.
        getViewStore().add(
            wizardChild.emailStream.subscribe(::setAddressInput),
            wizardChild.passwordStream.subscribe(::setCity),
            wizardChild.cityState.subscribe(::setState),
            wizardChild.postalState.subscribe(::setPostalCode),

            wizardChild.countryState.subscribe(::handleNavigation),

            wizardChild.validationStream.subscribe(::displayFirstName),
            wizardChild.addressLineState.subscribe(::setSubmitEnabled),
            wizardChild.stateState.subscribe(::setSuggestions),
            wizardChild.suggestionsState.subscribe(::setSuggestionsVisibility),
            wizardChild.cityVisibility.filterIsData<Int>().subscribe(::showAddressError),
            wizardChild.countryErrors.filterIsData<Int>().subscribe(::showCityError),
            wizardChild.stateVisibility.filterIsData<Int>().subscribe(::showStateError),
            wizardChild.postalVisibility.filterIsData<() -> Int>().subscribe(::showPostalCodeError),

            wizardChild.getSettingsSource().subscribe(::updateLoadingIndicatorVisibility),

            wizardChild.formVisibility.subscribe(::updateFormVisibility),
            wizardChild.fetch().subscribe(::showErrorDialog)
        )
        // Called only after every subscription above is registered.
        wizardChild.start()
    }

    /**
     * Each item is a pair: the second value is the text shown, and the first value is sent to
     * selectPlace when the row is tapped. For example, the pair ("p1", "Main St") shows "Main St",
     * and tapping it calls selectPlace("p1").
     */
    private val suggestionsAdapter = object : FileAdapter<Pair<String, String>>(
        R.layout.item_address_suggestion
    ) {
        override fun describeItem(
            holder: RecyclerView.ViewHolder,
            position: Int,
            data: Pair<String, String>
        ): CharSequence {
            // The text is read back from the row's current view, and the data argument is ignored.
            // If the holder has no SuggestionItemBinding, the result is an empty string.
            return ((holder as? BindingViewHolder)?.binding as? SuggestionItemBinding)?.let { binding ->
                binding.suggestionText.text.toString()
            }.orEmpty()
        }

        override fun bindItem(holder: RecyclerView.ViewHolder, position: Int, s: Pair<String, String>) {
            // A holder that has no SuggestionItemBinding is left unbound.
            val binding = (holder as? BindingViewHolder)?.binding as? SuggestionItemBinding ?: return
            binding.suggestionText.setText(s.second)
            binding.suggestionText.setOnClickListener { onSuggestionClick(s) }
        }

        // The inflated row view is bound to SuggestionItemBinding and wrapped by
        // createBindingHolder.
        override fun createViewHolder(view: View) =
            SuggestionItemBinding.bind(view).createBindingHolder()

        private fun onSuggestionClick(s: Pair<String, String>) {
            wizardChild.selectPlace(s.first)
        }
    }

    private fun setSuggestions(item: List<Pair<String, String>>) {
        // Assigning the items replaces the whole suggestions list with the new one.
        suggestionsAdapter.items = item
    }

    private fun setSuggestionsVisibility(visibility: Int) {
        mBinding.form.address.suggestionsContainer.visibility = visibility
    }

    private fun showAddressError(@StringRes res: Int) {
        mBinding.form.address.showError(
            getString(res)
        )
    }

    private fun setAddressInput(item: String) {
        mBinding.form.address.input.setText(item)
    }


    private fun showCityError(@StringRes res: Int) {
        mBinding.form.cityTextLayout.showError(getString(res))
    }

    private fun setCity(item: String) {
        mBinding.form.city.setText(item)
    }


    private fun showStateError(@StringRes res: Int) {
        mBinding.form.stateTextLayout.showError(getString(res))
    }

    /**
     * After the text is set, the cursor is moved to its end.
     */
    private fun setState(item: String) {
        mBinding.form.state.setText(item)
        mBinding.form.state.moveCursorToEnd()
    }

    /**
     * The error arrives as a function, which is called only when the error is shown to get the
     * string resource.
     */
    private fun showPostalCodeError(res: () -> Int) {
        mBinding.form.postalCodeTextLayout.showError(getString(res()))
    }

    private fun setPostalCode(item: String) {
        mBinding.form.postalCode.setText(item)
    }

    /**
     * The dialog is shown from inside the event's handle callback, not by reading the error
     * directly.
     */
    private fun showErrorDialog(data: ErrorEvent<ApiError>) {
        data.handle { errorDialog(it) }
    }

    private fun setSubmitEnabled(item: Boolean) {
        mBinding.continueButton.isEnabled = item
    }

    /**
     * The same visibility value is applied to both the form content and the continue button.
     */
    private fun updateFormVisibility(res: Int) {
        mBinding.content.visibility = res
        mBinding.continueButton.visibility = res
    }

    /**
     * The value is inserted into create_account_greeting with String.format, so that string needs
     * exactly one placeholder. For example, "Hello, %s" with "X" gives "Hello, X".
     */
    private fun displayFirstName(res: String) {
        val text = String.format(
            getString(R.string.create_account_greeting),
            res
        )
        mBinding.form.title.text = text
    }

    // The event's payload is not needed; any event hides the keyboard.
    private fun handleNavigation(data: Event) {
        hideKeyboardFromFragment()
    }


    // Uses the delegate's default implementation.
    override fun updateLoadingIndicatorVisibility(value: Int) =
        super<FragmentLifecycleDelegate>.updateLoadingIndicatorVisibility(value)
}
