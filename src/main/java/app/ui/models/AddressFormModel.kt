/*
 * Epoxy model that renders an editable address form and wires its inputs to a ResidentScreenView
 * listener. The owner sets the public properties, then Epoxy calls bind to fill the fields, pick
 * dropdown texts and visibilities, and attach click handlers. onViewAttachedToWindow and
 * onViewDetachedFromWindow add and remove the per-field text watchers in matching pairs. Country
 * and state picks and button taps go to the listener rather than being stored here. The country id
 * decides which street-line watcher is used and whether the autocomplete suggestion list is set
 * up.
 */
package app.ui.models

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.display.hasRequiredFields
import app.epoxy.BaseViewHolder
import app.epoxy.clearErrorOnTextChange
import app.epoxy.setTextIfChanged
import app.form.listener.ResidentScreenView
import app.resources2.IdRes
import app.resources2.StringIds
import tracking.addTextChangedListenerSafely
import app.util3.UiEventTracker.onViewClick
import app.util3.UiEventTracker.onViewPressed
import tracking.setTextSafely
import com.airbnb.epoxy.EpoxyModelWithHolder
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.CountryDTO
import com.almedor.resident.data.StateDTO
import com.almedor.resident.view.AddressAutocompleteView
import com.google.android.material.textfield.TextInputEditText

abstract class AddressFormModel : EpoxyModelWithHolder<AddressFormModel.AddressHolder>() {

    /**
     * Must be assigned before bind or either window callback runs; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: ResidentScreenView

    /**
     * Read in bind as String pairs; only the second element of a chosen pair reaches
     * onSuggestionSelected.
     */
    var suggestions: List<Pair<*, *>>? = null
    var onSuggestionSelected: ((Any?) -> Unit)? = null

    var address: AddressDTO? = null
    var countries: List<CountryDTO>? = null
    var states: List<StateDTO>? = null

    var country: CountryDTO? = null
    var state: StateDTO? = null

    /**
     * Both hold View visibility constants; only a suggestionsVisibility of View.VISIBLE makes bind
     * build the suggestion adapter.
     */
    var suggestionsVisibility = View.GONE
    var stateViewVisibility = View.GONE

    var postalCodeTitleText: String? = null
    var stateLabel: String? = null

    override fun getDefaultLayout(): Int {
        return StringIds.address_form
    }

    override fun bind(holder: AddressHolder) {
        // Attaches the suggestions adapter when visible, otherwise hides the suggestions panel
        fun setSuggestionsVisibility(visible: Boolean) {
            if (visible) {
                // The cast is unchecked, so element types are not verified here; choosing the pair
                // ("a", "b") calls onSuggestionSelected with "b". A null suggestions list yields
                // an empty adapter.
                holder.streetAddress1.suggestionsResults.adapter = SuggestionAdapter(
                    @Suppress("UNCHECKED_CAST") (suggestions ?: emptyList()) as List<Pair<String, String>>,
                    { onSuggestionSelected?.invoke(it.second) }
                )
            } else {
                holder.streetAddress1.suggestionsContainer.visibility = View.GONE
            }
        }

        fun setSaveButtonEnabled() {
            // A null address disables saving, as does one for which hasRequiredFields is false.
            holder.saveButton.isEnabled = address?.hasRequiredFields() ?: false
        }

        setSaveButtonEnabled()

        // Remove both street address watchers before attaching the one for the current country.
        holder.streetAddress1.input.removeTextChangedListener(listener.nameWatcher)
        // bind can run again on the same holder after the country changes, so both candidate
        // watchers are removed first; otherwise the earlier country's watcher could stay attached
        // next to the new one.
        holder.streetAddress1.input.removeTextChangedListener(listener.addressWatcher)

        // Country id 244 uses the address autocomplete with suggestions
        if (country?.id == 244L) {
            holder.streetAddress1.input.addTextChangedListenerSafely(listener.nameWatcher)
            holder.streetAddress1.input.onFocusChangeListener = listener.focusListener
            holder.streetAddress1.input.clearErrorOnTextChange(holder.streetAddress1)
            holder.streetAddress1.suggestionsResults.layoutManager =
                LinearLayoutManager(holder.itemView.context)
            // Only this branch applies suggestionsVisibility to the container; the other branch
            // forces it hidden.
            holder.streetAddress1.suggestionsContainer.visibility = suggestionsVisibility
        } else {
            holder.streetAddress1.input.addTextChangedListenerSafely(listener.addressWatcher)
            holder.streetAddress1.suggestionsContainer.visibility = View.GONE
        }

        if (address != null) {
            // Fields are filled only when an address exists; null parts other than line1 become
            // empty strings.
            holder.streetAddress1.input.setTextIfChanged(address?.line1)
            holder.streetAddress2.setTextIfChanged(address?.line2 ?: "")
            holder.streetAddress3.setTextIfChanged(address?.line3 ?: "")
            holder.city.setTextIfChanged(address?.city ?: "")
            holder.stateProvince.setTextIfChanged(address?.state ?: "")
            holder.zipcode.setTextIfChanged(address?.postalCode ?: "")
        }

        // stateViewVisibility drives two views inversely: VISIBLE shows the free-text province box
        // and hides the state dropdown, while GONE hides the box and shows the dropdown.
        // stateLabel goes to the title of whichever one is shown.
        holder.stateProvinceView.visibility = stateViewVisibility
        if (stateViewVisibility == View.VISIBLE) {
            holder.stateView.visibility = View.GONE
            holder.stateProvinceTitle.setTextSafely(stateLabel)
        } else {
            holder.stateView.visibility = View.VISIBLE
            holder.stateTitle.setTextSafely(stateLabel)
        }

        holder.postalCodeTitle.setTextSafely(postalCodeTitleText)
        // Runs after the country branch, so a value other than VISIBLE hides the container even
        // for country 244.
        setSuggestionsVisibility(suggestionsVisibility == View.VISIBLE)

        // Country dropdown
        val countryAdapter = CountryAdapter(holder.country.context, countries ?: emptyList())
        // The adapter is rebuilt on every bind from the current countries, and from an empty list
        // when that is null.
        countryAdapter.setDropDownViewResource(StringIds.spinner_dropdown_item)
        holder.country.setAdapter(countryAdapter)

        if (country != null) {
            // The false argument stops AutoCompleteTextView from filtering and opening its
            // dropdown for this text set in code.
            holder.country.setText(country?.name, false)
        } else {
            holder.country.setText("", false)
            // With no country chosen, the free-text province box still shows the address's state.
            holder.stateProvince.setTextIfChanged(address?.state ?: "")
        }

        holder.country.setOnItemClickListener { parent, view, position, _ ->
            onViewPressed(view)
            // Items come from CountryAdapter, so the cast expects CountryDTO; the choice goes to
            // the listener and is not written into this model's country field.
            val selectedCountry = parent.getItemAtPosition(position) as CountryDTO
            listener.setCountry(selectedCountry)
        }

        // State dropdown
        val stateAdapter = StateSpinnerAdapter(holder.state.context, states ?: emptyList())
        stateAdapter.setDropDownViewResource(StringIds.spinner_dropdown_item)
        holder.state.setAdapter(stateAdapter)

        if (state != null) {
            holder.state.setText(state?.name, false)
        } else {
            // Without a selected state, the dropdown falls back to the address's state text, and
            // the province box gets the same value.
            holder.state.setText(address?.state ?: "", false)
            holder.stateProvince.setTextSafely(address?.state ?: "")
        }

        holder.state.setOnItemClickListener { parent, view, position, _ ->
            onViewPressed(view)
            val selectedState = parent.getItemAtPosition(position) as StateDTO
            listener.setState(selectedState)
        }

        // ---- Buttons ----
        holder.cancelButton.setOnClickListener {
            onViewClick(it)
            // Cancel only hides the keyboard through the listener.
            listener.hideKeyboard()
        }

        holder.saveButton.setOnClickListener {
            onViewClick(it)
            // A tap is routed to listener.showLinkError; whether the button can be tapped was set
            // earlier by setSaveButtonEnabled.
            listener.showLinkError()
        }
    }

    override fun onViewAttachedToWindow(holder: AddressHolder) {
        super.onViewAttachedToWindow(holder)

        // Picks the street-line watcher by the same country test as bind, using the country at
        // attach time.
        if (country?.id == 244L) {
            holder.streetAddress1.input.addTextChangedListenerSafely(listener.nameWatcher)
        } else {
            holder.streetAddress1.input.addTextChangedListenerSafely(listener.addressWatcher)
        }

        // Each remaining field gets a fixed watcher from the listener; onViewDetachedFromWindow
        // removes these same pairs.
        holder.streetAddress2.addTextChangedListenerSafely(listener.zipWatcher)
        holder.streetAddress3.addTextChangedListenerSafely(listener.emailWatcher)
        holder.city.addTextChangedListenerSafely(listener.phoneWatcher)
        holder.stateProvince.addTextChangedListenerSafely(listener.postalWatcher)
        holder.zipcode.addTextChangedListenerSafely(listener.cityWatcher)
    }

    override fun onViewDetachedFromWindow(holder: AddressHolder) {
        super.onViewDetachedFromWindow(holder)

        // Mirrors onViewAttachedToWindow so watchers do not stay on detached views; the
        // street-line watcher removed depends on the country at detach time.
        if (country?.id == 244L) {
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
     * Views of the address form layout, each obtained through BaseViewHolder's bind with its IdRes
     * id. streetAddress1 is a composite view whose input, suggestionsResults and
     * suggestionsContainer parts the model's bind configures.
     */
    class AddressHolder : BaseViewHolder() {
        val itemView by bind<View>(IdRes.item_view)

        val stateTitle by bind<TextView>(IdRes.state_title)

        val stateProvinceTitle by bind<TextView>(IdRes.state_province_title)

        val postalCodeTitle by bind<TextView>(IdRes.postal_code_title)

        val streetAddress1 by bind<AddressAutocompleteView>(IdRes.street_address_1)

        val streetAddress2 by bind<TextInputEditText>(IdRes.street_address_2)

        val streetAddress3 by bind<TextInputEditText>(IdRes.street_address_3)

        val city by bind<TextInputEditText>(IdRes.city)

        val state by bind<AutoCompleteTextView>(IdRes.state)

        val stateView by bind<LinearLayout>(IdRes.state_view)

        val stateProvinceView by bind<LinearLayout>(IdRes.state_province_view)

        val stateProvince by bind<TextInputEditText>(IdRes.state_province)

        val zipcode by bind<TextInputEditText>(IdRes.zipcode)

        val country by bind<AutoCompleteTextView>(IdRes.country)

        val cancelButton by bind<Button>(IdRes.cancel_button)

        val saveButton by bind<Button>(IdRes.save_button)
    }
}
