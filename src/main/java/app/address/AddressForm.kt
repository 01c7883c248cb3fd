/*
 * Declares an address form contract on top of Startable: setters push an initial address, an
 * address id, suggestion ids and a country in, and getters hand out Observables of form state plus
 * the TextWatcher and focus listener a view attaches to its fields.
 */
package app.address

import android.text.TextWatcher
import android.view.View
import app.di3.AddressService
import app.events.Event
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.CountryDTO
import io.reactivex.rxjava3.core.Observable

interface AddressForm: Startable {
    /**
     * Pairs the AddressFormBase implementation with this interface, so a subclass inherits the
     * base behaviour and supplies only the members still left abstract.
     */
    abstract class AddressFormAdapter(placeSuggestions: AddressService, international: Boolean):
        AddressFormBase(placeSuggestions, international), AddressForm
    fun getStateErrors(): Observable<Event>
    fun setSuggestionIds(sugestionIds: LongArray?)
    fun isLoading(): Boolean
    fun setAddressId(choices: Long?)
    fun getCitySummary(): Observable<String>
    fun getSuggestionSummary():  Observable<Int>
    fun isValidAddress(): Boolean
    fun getFocusChangeListener(): View.OnFocusChangeListener
    fun setInitialAddress(a: AddressDTO)
    fun getPostalSummary():  Observable<String>
    fun getTextWatcher(): TextWatcher
    fun getCountrySummary():  Observable<Boolean>
    fun getUnitSummary():  Observable<Event>
    fun getAddressSummary():  Observable<Event>
    fun getStateSummary():  Observable<Boolean>
    fun setCountry(country: CountryDTO?)
}
