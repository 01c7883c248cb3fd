/*
 * Renders an editable address form row in an Epoxy list and passes user actions to the
 * ResidentScreenView held in `listener`. bind copies the model's fields into the holder's views:
 * the address lines, the country and state lists and selections, the labels and the visibility
 * flags. It also wires the dropdown and button callbacks to the companion handlers, which record
 * the event with UiEventTracker and then call the listener. Text watchers supplied by the listener
 * are added in onViewAttachedToWindow and removed in onViewDetachedFromWindow. `listener` is
 * lateinit, so it must be set before the first bind or attach.
 */
package app.ui.models

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.display.hasRequiredFields
import app.epoxy.BaseViewHolder
import app.epoxy.TextInputUtils
import app.form.listener.ResidentScreenView
import app.resources2.IdRes
import app.resources2.StringIds
import app.util3.UiEventTracker
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.CountryDTO
import com.almedor.resident.data.StateDTO
import com.almedor.resident.view.AddressAutocompleteView
import com.google.android.material.textfield.TextInputEditText

abstract class AddressEditModel : EpoxyModelWithHolder<AddressEditModel.AddressEditHolder>() {
    companion object {
        /**
         * Passes on only the first element of the picked pair. It does nothing when no
         * suggestionSelectedListener is set.
         */
        private fun onSuggestionPicked(model: AddressEditModel, suggestion: Pair<*, *>): Unit {
            val f = model.suggestionSelectedListener
            if (f != null) {
                f(suggestion.first)
            }
        }

        private fun onCountryItemSelected(
            model: AddressEditModel,
            parent: AdapterView<*>,
            view: View,
            pos: Int,
            id: Long
        ) {
            UiEventTracker.onViewPressed(view)
            // The cast relies on bind having installed a CountryAdapter built from `countries`, so
            // every item in this dropdown is a CountryDTO.
            val item = parent.getItemAtPosition(pos) as CountryDTO
            model.listener.setCountry(item)
        }

        private fun onStateItemSelected(
            model: AddressEditModel,
            parent: AdapterView<*>,
            view: View,
            pos: Int,
            id: Long
        ) {
            UiEventTracker.onViewPressed(view)
            // Likewise relies on the StateDropdownAdapter built from `states`.
            val item = parent.getItemAtPosition(pos) as StateDTO
            model.listener.setState(item)
        }

        private fun onDismissClicked(model: AddressEditModel, view: View) {
            UiEventTracker.onViewClick(view)
            model.listener.hideKeyboard()
        }

        private fun onSaveClicked(model: AddressEditModel, view: View) {
            UiEventTracker.onViewClick(view)
            model.listener.showLinkError()
        }

        private fun onDeleteClicked(model: AddressEditModel, view: View) {
            UiEventTracker.onViewClick(view)
            model.listener.hideProgress()
        }
    }

    lateinit var listener: ResidentScreenView
    var address: AddressDTO? = null
    /**
     * Typed Any? because the suggestion pairs are star-projected, so the first component has no
     * static type here.
     */
    var suggestionSelectedListener: Function1<Any?, Unit>? = null
    var suggestions: List<Pair<*, *>>? = null
    /**
     * bind compares this only against View.VISIBLE. Any other value skips the suggestion adapter
     * and ends with the suggestions container set to GONE.
     */
    var suggestionsVisibility = View.GONE
    var countries: List<CountryDTO>? = null
    var states: List<StateDTO>? = null
    var country: CountryDTO? = null
    var state: StateDTO? = null
    var addressDetailsText = ""
    var postalCodeLabel: String? = null
    /**
     * When VISIBLE, the free-text stateProvince block is shown and the state dropdown block is
     * hidden. Any other value hides the free-text block and shows the dropdown, and stateLabel
     * goes to whichever title is showing.
     */
    var stateProvinceVisibility = View.GONE
    var stateLabel: String? = null
    var deleteVisible = true

    /**
     * Defaults to false and is not read anywhere in this class.
     */
    open val pendingChange = false

    override fun bind(holder: AddressEditHolder) {
        val selectedCountry = country

        UiEventTracker.setTextSafely(holder.addressDetails, addressDetailsText)

        // Both possible first-line watchers are removed before one is re-added. This way a country
        // change between binds leaves only the watcher that matches the current country on the
        // field.
        holder.streetAddress1.input.removeTextChangedListener(
            listener.nameWatcher
        )
        holder.streetAddress1.input.removeTextChangedListener(
            listener.addressWatcher
        )

        // Country 244 gets the autocomplete suggestions for the first street line
        if (selectedCountry?.id == 244L) {
            // Only the country with id 244 gets the focus listener, the error-clearing hook and a
            // layout manager for the suggestion list. Without that layout manager the RecyclerView
            // cannot lay out the adapter set further down.
            UiEventTracker.addTextChangedListenerSafely(
                holder.streetAddress1.input,
                listener.nameWatcher
            )
            holder.streetAddress1.input.onFocusChangeListener =
                listener.focusListener
            TextInputUtils.clearErrorOnTextChange(
                holder.streetAddress1.input,
                holder.streetAddress1
            )
            holder.streetAddress1.suggestionsResults
                .layoutManager = LinearLayoutManager(
                holder.itemView.context
            )
            holder.streetAddress1.suggestionsContainer.visibility =
                suggestionsVisibility
        } else {
            UiEventTracker.addTextChangedListenerSafely(
                holder.streetAddress1.input,
                listener.addressWatcher
            )
            holder.streetAddress1.suggestionsContainer.visibility =
                View.GONE
        }

        val local = address
        // Save is enabled only when an address exists and hasRequiredFields returns true. A null
        // address always disables it.
        if (local != null && local.hasRequiredFields()) {
            holder.saveButton.isEnabled = true
        } else {
            holder.saveButton.isEnabled = false
        }

        // A null address, or a null field within it, fills the input with an empty string.
        TextInputUtils.setTextIfChanged(
            holder.streetAddress1.input,
            local?.line1 ?: ""
        )
        TextInputUtils.setTextIfChanged(holder.streetAddress2, local?.line2 ?: "")
        TextInputUtils.setTextIfChanged(holder.streetAddress3, local?.line3 ?: "")
        TextInputUtils.setTextIfChanged(holder.city, local?.city ?: "")
        TextInputUtils.setTextIfChanged(
            holder.stateProvince,
            local?.state ?: ""
        )
        TextInputUtils.setTextIfChanged(
            holder.zipcode,
            local?.postalCode ?: ""
        )

        holder.stateProvinceView.visibility = stateProvinceVisibility
        if (stateProvinceVisibility == View.VISIBLE) {
            holder.stateView.visibility = View.GONE
            UiEventTracker.setTextSafely(
                holder.stateProvinceTitle,
                stateLabel
            )
        } else {
            holder.stateView.visibility = View.VISIBLE
            UiEventTracker.setTextSafely(holder.stateTitle, stateLabel)
        }
        UiEventTracker.setTextSafely(holder.postalCodeTitle, postalCodeLabel)

        // The unchecked cast treats the star-projected pairs as String pairs, and a null list
        // gives an empty adapter. For country 244 with suggestionsVisibility VISIBLE, the
        // container stays visible and gets a fresh adapter on every bind.
        if (suggestionsVisibility == View.VISIBLE) {
            holder.streetAddress1.suggestionsResults
                .adapter = SuggestionAdapter(
                @Suppress("UNCHECKED_CAST") (suggestions.orEmpty() as List<Pair<String, String>>)
            ) { suggestion -> onSuggestionPicked(this, suggestion) }
        } else {
            // Overrides the visibility set in the country-244 branch whenever suggestions are not
            // VISIBLE.
            holder.streetAddress1.suggestionsContainer.visibility =
                View.GONE
        }

        // A new adapter is built on every bind from the current list. A null `countries` gives an
        // empty dropdown.
        val countryAdapter =
            CountryAdapter(
                holder.country.context,
                countries.orEmpty()
            )
        countryAdapter.setDropDownViewResource(StringIds.dropdownItem)
        holder.country.setAdapter(countryAdapter)

        if (selectedCountry != null) {
            // Passing false for filter stops the AutoCompleteTextView from filtering and opening
            // its dropdown when the text is set from code.
            holder.country.setText(selectedCountry.name, false)
        } else {
            holder.country.setText("", false)
        }
        holder.country.onItemClickListener = AdapterView.OnItemClickListener {
                parent: AdapterView<*>,
                view: View,
                pos: Int,
                id: Long ->
            onCountryItemSelected(
                this,
                parent,
                view,
                pos,
                id
            )
        }

        val stateAdapter =
            StateDropdownAdapter(
                holder.state.context,
                states.orEmpty()
            )
        stateAdapter.setDropDownViewResource(StringIds.dropdownItem)
        holder.state.setAdapter(stateAdapter)

        // With no selected StateDTO, the dropdown text falls back to the address's raw state
        // string, or to an empty string when there is no address.
        if (state != null) {
            holder.state.setText(state?.abbreviation, false)
        } else {
            holder.state.setText(local?.state ?: "", false)
            TextInputUtils.setTextIfChanged(
                holder.stateProvince,
                local?.state ?: ""
            )
        }
        holder.state.onItemClickListener =
            AdapterView.OnItemClickListener {
                    adapterView: AdapterView<*>, view1: View, pos1: Int, id1: Long ->
                onStateItemSelected(
                    this,
                    adapterView,
                    view1,
                    pos1,
                    id1
                )
            }

        holder.cancelButton.setOnClickListener { view -> onDismissClicked(this, view) }
        holder.saveButton.setOnClickListener { view -> onSaveClicked(this, view) }
        holder.deleteAddress.setOnClickListener { view ->
            onDeleteClicked(
                this,
                view
            )
        }
    }

    override fun getDefaultLayout(): Int {
        return StringIds.addressEditItem
    }

    /**
     * deleteVisible is applied here rather than in bind, so a change to it shows only on the next
     * attach.
     */
    override fun onViewAttachedToWindow(holder: AddressEditHolder) {
        super.onViewAttachedToWindow(holder)

        val nextCountry = country
        // Uses the same id-244 test as bind, so the watcher added here matches the one bind added
        // for the current country.
        if (nextCountry?.id == 244L) {
            UiEventTracker.addTextChangedListenerSafely(
                holder.streetAddress1.input,
                listener.nameWatcher
            )
        } else {
            UiEventTracker.addTextChangedListenerSafely(
                holder.streetAddress1.input,
                listener.addressWatcher
            )
        }

        UiEventTracker.addTextChangedListenerSafely(holder.streetAddress2, listener.zipWatcher)
        UiEventTracker.addTextChangedListenerSafely(holder.streetAddress3, listener.emailWatcher)
        UiEventTracker.addTextChangedListenerSafely(holder.city, listener.phoneWatcher)
        UiEventTracker.addTextChangedListenerSafely(
            holder.stateProvince,
            listener.postalWatcher
        )
        UiEventTracker.addTextChangedListenerSafely(holder.zipcode, listener.cityWatcher)
        holder.deleteAddress.visibility =
            if (deleteVisible) View.VISIBLE else View.GONE
    }

    override fun onViewDetachedFromWindow(holder: AddressEditHolder) {
        super.onViewDetachedFromWindow(holder)

        // The watcher removed is chosen from the country at detach time. The attached watcher is
        // only removed if `country` still has the value it had at attach.
        val previousCountry = country
        if (previousCountry?.id == 244L) {
            holder.streetAddress1.input.removeTextChangedListener(listener.nameWatcher)
        } else {
            holder.streetAddress1.input.removeTextChangedListener(listener.addressWatcher)
        }

        holder.streetAddress2.removeTextChangedListener(listener.zipWatcher)
        holder.streetAddress3.removeTextChangedListener(listener.emailWatcher)
        holder.city.removeTextChangedListener(listener.phoneWatcher)
        holder.stateProvince.removeTextChangedListener(listener.postalWatcher)
        holder.zipcode.removeTextChangedListener(listener.cityWatcher)
    }

    /**
     * Each view is looked up by id through BaseViewHolder's bind delegate. itemView here is the
     * root view found by its id.
     */
    class AddressEditHolder : BaseViewHolder() {
        val itemView: View by bind(IdRes.addressEditRoot)
        val addressDetails: TextView by bind(IdRes.addressDetails)
        val deleteAddress: ImageButton by bind(IdRes.deleteAddress)
        val stateTitle: TextView by bind(IdRes.stateTitle)
        val stateProvinceTitle: TextView by bind(IdRes.stateProvinceTitle)
        val postalCodeTitle: TextView by bind(IdRes.postalCodeTitle)
        val streetAddress1: AddressAutocompleteView by bind(IdRes.streetAddress1)
        val streetAddress2: TextInputEditText by bind(IdRes.streetAddress2)
        val streetAddress3: TextInputEditText by bind(IdRes.streetAddress3)
        val city: TextInputEditText by bind(IdRes.city)
        val stateView: LinearLayout by bind(IdRes.stateView)
        val stateProvinceView: LinearLayout by bind(IdRes.stateProvinceView)
        val stateProvince: TextInputEditText by bind(IdRes.stateProvince)
        val state: AutoCompleteTextView by bind(IdRes.state)
        val zipcode: TextInputEditText by bind(IdRes.zipcode)
        val country: AutoCompleteTextView by bind(IdRes.country)
        val cancelButton: Button by bind(IdRes.cancelButton)
        val saveButton: Button by bind(IdRes.saveButton)
    }
}
