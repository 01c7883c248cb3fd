package app.address

import android.text.TextWatcher
import app.branding.TestSuite
import app.events.Event
import io.reactivex.rxjava3.core.Observable

/*
 * The address form's watchers, streams and validators under the names its screens read
 * (CreateAccountEnterAdditionalInfoFragment, ModifyAddressFragment). Three streams are named
 * there by what the screen does with them: countryState is the signal to hide the keyboard (a
 * search was sent or a place picked), addressLineState whether the address is complete, and
 * stateState the street suggestions.
 */

val AddressFormBase.addressLineWatcher: TextWatcher get() = getAddressLineWatcher()

val AddressFormBase.unitWatcher: TextWatcher get() = getUnitWatcher()

val AddressFormBase.postalWatcher: TextWatcher get() = getPostalWatcher()

val AddressFormBase.stateWatcher: TextWatcher get() = getStateWatcher()

val AddressFormBase.cityState: Observable<String> get() = getCityState()

val AddressFormBase.postalState: Observable<String> get() = getPostalState()

val AddressFormBase.countryState: Observable<Event> get() = getAddressLineState()

val AddressFormBase.addressLineState: Observable<Boolean> get() = getStateState()

/** The suggestions as (place id, text shown) pairs. */
@Suppress("UNCHECKED_CAST")
val AddressFormBase.stateState: Observable<List<Pair<String, String>>>
    get() = getRequiredFields() as Observable<List<Pair<String, String>>>

val AddressFormBase.suggestionsState: Observable<Int> get() = getSuggestionsState()

val AddressFormBase.cityVisibility: TestSuite get() = getCityVisibility()

val AddressFormBase.countryErrors: TestSuite get() = getCountryErrors()

val AddressFormBase.stateVisibility: TestSuite get() = getStateVisibility()

val AddressFormBase.postalVisibility: TestSuite get() = getPostalVisibility()
