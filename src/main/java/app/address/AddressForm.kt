package app.address

import android.text.TextWatcher
import android.view.View
import app.di3.AddressService
import app.events.Event
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.CountryDTO
import dd.h_2

interface AddressForm: Startable {
    /**
     * Subclasses get AddressFormBase's state and watchers, but still have to implement every
     * member of this interface.
     */
    abstract class AddressFormAdapter(placeSuggestions: AddressService, international: Boolean):
        AddressFormBase(placeSuggestions, international), AddressForm
    fun getStateErrors(): h_2<Event>
    fun setSuggestionIds(sugestionIds: LongArray?)
    fun isLoading(): Boolean
    fun setAddressId(choices: Long?)
    fun getCitySummary(): h_2<String>
    fun getSuggestionSummary():  h_2<Int?>
    fun isValidAddress(): Boolean
    fun getFocusChangeListener(): View.OnFocusChangeListener
    fun setInitialAddress(a: AddressDTO)
    fun getPostalSummary():  h_2<String>
    fun getTextWatcher(): TextWatcher
    fun getCountrySummary():  h_2<Boolean>
    fun getUnitSummary():  h_2<Event>
    fun getAddressSummary():  h_2<Event>
    fun getStateSummary():  h_2<Boolean>
    fun setCountry(country: CountryDTO?)
}
