/*
 * Edits a postal address in a form backed by AddressFormPresenter and returns the saved address to
 * the calling activity as a Parcelable result. newIntent packs the starting address, an optional
 * list of allowed country ids and a default country id into fragment arguments, and onCreate feeds
 * them to the presenter. onCreateView wires each input's watcher and focus listener to the
 * presenter. From onStart, the presenter's streams push text, option lists, suggestions,
 * enablement and error messages back into the views. Saving checks isValidAddress and then
 * finishes with the address under the "state" key, which parseAddressResult reads in the caller.
 */
package com.almedor.resident.fragment.generic

import app.ui.FileAdapter
import app.address.AddressFormPresenter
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
import app.auth.filterIsData
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.almedor.resident.R
import com.almedor.resident.activity.FragmentActivity
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.CountryDTO
import com.almedor.resident.fragment.BaseFragment
import app.ui.models.CountryAdapter
import databinding.FileStore
import app.ui.binding.SuggestionItemBinding
import app.ui.helpers.DialogBuilders.backConfirmationBuilder
import app.ui.helpers.hideKeyboard as hideKeyboardFromFragment
import app.ui.helpers.setPositiveCallbackWithDialog
import app.ui.BindingViewHolder
import app.ui.Checkable
import app.ui.createBindingHolder
import app.epoxy.clearErrorOnTextChange
import app.epoxy.moveCursorToEnd
import app.epoxy.showError
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.lease.StateCodeLists as States
import app.util3.UiEventTracker

class ModifyAddressFragment : BaseFragment(), Checkable {

    private val viewModel by viewModel<AddressFormPresenter>()
    private lateinit var mBinding: FileStore
    /**
     * Serves as the back-navigation check from Checkable. When the presenter reports isLoading, it
     * opens the back-confirmation dialog and returns that same flag.
     */
    override fun isReady(): Boolean = viewModel.isLoading.also {
        if (it) showBackConfirmationDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The address to edit comes from saved instance state when present and from the launch
        // arguments otherwise, so a recreated screen resumes the user's edits. On API 33
        // (TIRAMISU) and later the typed getParcelable overload is used. Older releases use the
        // deprecated untyped call.
        val address = savedInstanceState?.run {
            if (SDK_INT >= TIRAMISU) {
                getParcelable(
                    EXTRA_STATE,
                    AddressDTO::class.java,
                )
            } else {
                @Suppress("DEPRECATION")
                getParcelable<AddressDTO>(EXTRA_STATE)
            }
        } ?: arguments?.run {
            if (SDK_INT >= TIRAMISU) {
                getParcelable(
                    EXTRA_STATE,
                    AddressDTO::class.java,
                )
            } else {
                @Suppress("DEPRECATION")
                getParcelable<AddressDTO>(EXTRA_STATE)
            }
        }
        // setAddress is skipped when neither bundle holds an address, for example when newIntent
        // was passed null.
        if (address != null) viewModel.setAddress(address)
        // initialAddress always comes from the arguments and never from saved state. After
        // recreation it therefore still holds the address the screen was opened with, while
        // setAddress above may have received the user's edits.
        arguments?.run {
            if (SDK_INT >= TIRAMISU) {
                getParcelable(EXTRA_STATE, AddressDTO::class.java)
            } else {
                @Suppress("DEPRECATION")
                getParcelable<AddressDTO>(EXTRA_STATE)
            }
        }?.let { viewModel.initialAddress = it }
        arguments?.getLongArray(LIMIT_COUNTRIES)?.also(viewModel::setSuggestionIds)
        // getLong returns 0 for a missing key, and newIntent stores 0L for a null default. So
        // setAddressId runs whenever arguments exist; for example, newIntent(context, address)
        // without a default passes 0.
        arguments?.getLong(DEFAULT_COUNTRY)?.let(viewModel::setAddressId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = FileStore.inflate(inflater, container, false).apply {
            setupCountryField(this)
            setupAddressLine1Field(this)
            setupCityField(this)
            setupStateField(this)
            setupPostalCodeField(this)
            setupSaveButton(this)
        }
        setHasOptionsMenu(true)
        mBinding = v
        return v.root
    }

    /**
     * Consumes the toolbar home press only when isReady returns true, which is also when the
     * back-confirmation dialog has just been shown. Otherwise the default handling runs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = if (item.itemId == android.R.id.home && isReady()) {
        true
    } else {
        super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the presenter's current address under the same key onCreate checks first, so
        // edits survive recreation.
        outState.putParcelable(EXTRA_STATE, viewModel.getAddress())
    }

    override fun onStart() {
        UiEventTracker.trackFragmentAttached(this)
        super.onStart()
        viewModel.start()
        // The presenter is started before any stream is subscribed, and every subscription is
        // handed to disposables(). The error streams pass through filterIsData, so only data
        // values reach the layouts. Each value is a string resource id, except from
        // postalVisibility, which emits a function that is called to obtain the id.
        disposables().add(
            viewModel.countryOptions.subscribe { setupCountryField(mBinding, it) },
            viewModel.stateOptions.subscribe { setupStateField(mBinding, it) },
            viewModel.stateErrors.subscribe { UiEventTracker.setTextSafely(mBinding.addressCountry, it) },
            viewModel.addressSummary.subscribe { UiEventTracker.setTextSafely(mBinding.addressLine1.input, it) },
            viewModel.unitSummary.subscribe { UiEventTracker.setTextSafely(mBinding.addressLine2, it) },
            viewModel.suggestionSummary.subscribe { UiEventTracker.setTextSafely(mBinding.addressCity, it) },
            viewModel.citySummary.subscribe { UiEventTracker.setTextResourceSafely(mBinding.addressStateLabel, it) },

            viewModel.cityState.subscribe {
                UiEventTracker.setTextSafely(mBinding.addressState, it)
                mBinding.addressState.moveCursorToEnd()
            },
            viewModel.statesVisibility.subscribe { UiEventTracker.setTextResourceSafely(mBinding.addressPostalCodeLabel, it) },
            viewModel.postalState.subscribe { UiEventTracker.setTextSafely(mBinding.addressPostalCode, it) },
            viewModel.getPlaceIdState().subscribe { mBinding.addressPostalCode.moveCursorToEnd() },

            viewModel.addressLineState.subscribe { mBinding.saveButton.isEnabled = it },

            viewModel.stateState.subscribe { mSuggestionsAdapter.items = it },

            viewModel.countryState.subscribe { hideKeyboardFromFragment() },
            viewModel.getUnitState().subscribe { mBinding.scrollView.smoothScrollTo(0, mBinding.scrollTarget.y.toInt()) },
            viewModel.suggestionsState.subscribe { mBinding.addressLine1.suggestionsContainer.visibility = it },

            viewModel.cityVisibility.filterIsData<Int>().subscribe { mBinding.addressLine1.showError(getString(it)) },
            viewModel.countryErrors.filterIsData<Int>().subscribe { mBinding.addressCityTextLayout.showError(getString(it)) },
            viewModel.stateVisibility.filterIsData<Int>().subscribe { mBinding.addressStateTextLayout.showError(getString(it)) },
            viewModel.postalVisibility.filterIsData<() -> Int>().subscribe { mBinding.addressPostalCodeTextLayout.showError(getString(it())) },
        )
    }

    private fun setupCountryField(
        binding: FileStore,
        countries: List<CountryDTO> = emptyList(),
    ) {
        // The country picker is enabled only for international addresses. For other addresses it
        // stays disabled, and no adapter or click listener is attached.
        binding.addressCountryTextLayout.isEnabled = viewModel.isInternational()
        binding.addressCountry.isEnabled = viewModel.isInternational()
        if (viewModel.isInternational()) {
            // The adapter is replaced on every call, so each countryOptions emission swaps in the
            // whole list. With the default empty list, the drop-down has no entries until the
            // first emission.
            binding.addressCountry.setAdapter(CountryAdapter(binding.addressCountry.context, countries).apply {
                setDropDownViewResource(R.layout.simple_dropdown_item_1line)
            })
            binding.addressCountry.onItemClickListener = AdapterView.OnItemClickListener { adapter, view, position, _ ->
                UiEventTracker.onViewPressed(view)
                viewModel.selectCountry(adapter.getItemAtPosition(position) as CountryDTO)
            }
        }
    }

    private fun setupAddressLine1Field(binding: FileStore) {
        // The first address line reports its text to addressLineWatcher. It also hosts the
        // suggestions RecyclerView, whose items arrive from the stateState stream in onStart.
        UiEventTracker.addTextChangedListenerSafely(binding.addressLine1.input, viewModel.addressLineWatcher)
        binding.addressLine1.input.clearErrorOnTextChange(binding.addressLine1)
        binding.addressLine1.input.onFocusChangeListener = viewModel.getFocusListener()
        binding.addressLine1.suggestionsResults.layoutManager = LinearLayoutManager(binding.root.context)
        binding.addressLine1.suggestionsResults.adapter = mSuggestionsAdapter
    }

    private fun setupPostalCodeField(binding: FileStore) {
        // International postal codes accept up to 10 characters of free text. Otherwise the field
        // allows at most 5 characters and shows a numeric keyboard; for example, pasting 123456
        // keeps only 12345.
        if (viewModel.isInternational()) {
            binding.addressPostalCode.filters = arrayOf(InputFilter.LengthFilter(10))
            binding.addressPostalCode.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS
        } else {
            binding.addressPostalCode.filters = arrayOf(InputFilter.LengthFilter(5))
            binding.addressPostalCode.inputType = InputType.TYPE_CLASS_NUMBER
        }

        UiEventTracker.addTextChangedListenerSafely(binding.addressPostalCode, viewModel.stateWatcher)
        binding.addressPostalCode.clearErrorOnTextChange(binding.addressPostalCodeTextLayout)
        binding.addressPostalCode.onFocusChangeListener = viewModel.getFocusListener()
    }

    /**
     * Shows suggestions as pairs. The first value of a pair is passed to selectPlace when the row
     * is tapped, and the second value is the text shown in the row and returned by describeItem.
     */
    private val mSuggestionsAdapter =
        object : FileAdapter<Pair<String, CharSequence>>(R.layout.suggestion_item) {
            override fun bindItem(
                holder: RecyclerView.ViewHolder,
                position: Int,
                data: Pair<String, CharSequence>,
            ) {
                val itemBinding = (holder as? BindingViewHolder)?.binding as? SuggestionItemBinding ?: return
                with(itemBinding) {
                    UiEventTracker.setTextSafely(suggestionText, data.second)
                    suggestionText.setOnClickListener {
                        UiEventTracker.onViewClick(it)
                        viewModel.selectPlace(data.first)
                    }
                }
            }

            override fun describeItem(holder: RecyclerView.ViewHolder, position: Int, data: Pair<String, CharSequence>): CharSequence = data.second

            override fun createViewHolder(view: View): RecyclerView.ViewHolder =
                SuggestionItemBinding.bind(view).createBindingHolder()
        }

    /**
     * Returns the activity it finished, or null when the fragment is detached, in which case no
     * result is sent.
     */
    private fun finishWithAddress(address: AddressDTO): androidx.fragment.app.FragmentActivity? = activity?.also { a ->
        a.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_STATE, address))
        a.finish()
    }

    private fun setupSaveButton(binding: FileStore) {
        UiEventTracker.addTextChangedListenerSafely(binding.addressLine2, viewModel.textWatcher)
        binding.saveButton.setOnClickListener {
            UiEventTracker.onViewClick(it)
            if (viewModel.isValidAddress()) {
                finishWithAddress(viewModel.getAddress())
            }
        }
    }

    /**
     * Confirming the dialog finishes the activity without setting a result, so the caller gets a
     * cancelled code and parseAddressResult returns null.
     */
    private fun showBackConfirmationDialog() = dialogs().add(
        backConfirmationBuilder(dialogContext()).setPositiveCallbackWithDialog { activity?.finish() }.show(),
    )

    private fun setupStateField(
        binding: FileStore,
        states: Array<String> = States.states().toTypedArray(),
    ) {
        // Runs once from onCreateView with the built-in state list and again on each stateOptions
        // emission. Each run installs a new ArrayAdapter over the given names.
        val adapter = ArrayAdapter<String>(binding.root.context, R.layout.simple_dropdown_item_1line, states)
        binding.addressState.setAdapter(adapter)
        UiEventTracker.addTextChangedListenerSafely(binding.addressState, viewModel.postalWatcher)
        binding.addressState.clearErrorOnTextChange(binding.addressStateTextLayout)
        binding.addressState.onFocusChangeListener = viewModel.getFocusListener()
    }

    private fun setupCityField(binding: FileStore) {
        UiEventTracker.addTextChangedListenerSafely(binding.addressCity, viewModel.unitWatcher)
        binding.addressCity.clearErrorOnTextChange(binding.addressCityTextLayout)
        binding.addressCity.onFocusChangeListener = viewModel.getFocusListener()
    }

    companion object {
        /**
         * A null address is stored as is and leaves onCreate nothing to apply. The title resource
         * is resolved to text here, using the given context.
         */
        fun newIntent(
            context: Context,
            address: AddressDTO?,
            limitCountryIds: LongArray? = null,
            defaultCountryId: Long? = null,
            @StringRes title: Int = R.string.address_title,
        ): Intent = FragmentActivity.createIntent(
            context,
            ModifyAddressFragment::class.java.name,
            context.getString(title),
            fragmentArgs = Bundle().apply {
                putParcelable(EXTRA_STATE, address)
                putLongArray(LIMIT_COUNTRIES, limitCountryIds)
                putLong(DEFAULT_COUNTRY, defaultCountryId ?: 0L)
            },
        )

        /**
         * Any code other than RESULT_OK, a null intent or a missing extra gives null.
         */
        fun parseAddressResult(resultCode: Int, data: Intent?): AddressDTO? = when (resultCode) {
            Activity.RESULT_OK -> data?.run {
                if (SDK_INT >= TIRAMISU) {
                    getParcelableExtra(EXTRA_STATE, AddressDTO::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    getParcelableExtra<AddressDTO>(EXTRA_STATE)
                }
            }
            else -> null
        }

        /**
         * One key serves three bundles: the launch arguments, the saved instance state and the
         * result intent.
         */
        private const val EXTRA_STATE = "state"

        private const val LIMIT_COUNTRIES = "limitCountryIds"
        private const val DEFAULT_COUNTRY = "defaultCountryId"
    }
}
