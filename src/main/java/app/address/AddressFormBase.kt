/*
 * Keeps one AddressDTO for an address form and rebuilds it from text typed into the fields.
 * TextWatchers copy typed text into address fields through setAddress, which re-runs the
 * four-check validator and pushes the result into validSubject; the line1 watcher also starts a
 * place query on AddressService. Rx subjects carry field text, focus and request events out as
 * Observables, and suggestionsState combines the service hub's list with focus into a visibility
 * value. TestSuites of ConditionalCases choose the error message for each field and are run by
 * clearErrors, which the focus listener calls when focus is lost.
 */
package app.address

import android.text.TextWatcher
import android.view.View
import com.almedor.resident.R
import app.branding.ConditionalCase
import app.branding.FunctionTest
import app.branding.TestSuite
import app.branding.TestSuite2
import app.di3.AddressService
import app.display.hasCity
import app.display.hasInvalidPostalCode
import app.display.hasNoValidState
import app.display.hasStreetLine
import app.display.hasValidState
import app.display.isCityMissing
import app.display.isNoStreetLine
import app.display.isPostalCodeMissing
import app.display.isValidPostalCode
import app.epoxy.visibilityMap
import app.events.Event
import app.ui.helpers.TextChangeCallbacks
import app.ui.helpers.TextWatcherFactory
import com.almedor.resident.data.AddressDTO
import java.util.Locale
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Observable

abstract class AddressFormBase(private val mPlacesSuggestions: AddressService, private val international: Boolean) :
    Startable.StartableBase() {
    /**
     * Receives the validator result on each setAddress and is read through stateState.
     */
    protected val validSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    /**
     * The address counts as valid only when all four checks pass: a street line, a city, a valid
     * state, and a postal code that is non-null and not blank.
     */
    private val validator: TestSuite2 =
        TestSuite2(listOf(FunctionTest { getAddress().hasStreetLine() }, FunctionTest { getAddress().hasCity() }, FunctionTest { getAddress().hasValidState() }, FunctionTest { getAddress().postalCode?.isNotBlank() ?: false }))
    private val cityText: BehaviorSubject<String> = BehaviorSubject.create()
    private val postalCodeText: BehaviorSubject<String> = BehaviorSubject.create()
    private val cityRequests: PublishSubject<Event> = PublishSubject.create()
    private val focusSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private val suggestionsRequests: PublishSubject<Event> = PublishSubject.create()
    private val suggestionsDismissRequests: PublishSubject<Event> = PublishSubject.create()
    private val cityState: Observable<String> = asStream(cityText)
    private val postalState: Observable<String> = asStream(postalCodeText)
    private val placeIdState: Observable<Event> = asStream(cityRequests)
    private val stateState: Observable<Boolean> = asStream(validSubject)
    private val countryState = mPlacesSuggestions.getHub()
    /**
     * combineLatest emits only after both sources have produced a value, and focusSubject starts
     * empty, so nothing is emitted before the first setFocus call; after that, a non-empty list
     * while focused looks up visibilityMap with true, and any other combination looks it up with
     * false.
     */
    private val suggestionsState: Observable<Int> = Observable.combineLatest(
        mPlacesSuggestions.getHub() as Observable<List<*>>,
        focusSubject
    ) { suggestions: List<*>, isFocused: Boolean ->
        visibilityMap.getValue(suggestions.isNotEmpty() && isFocused)
    }

    private val addressLineState: Observable<Event> = asStream(suggestionsRequests)
    private val unitState: Observable<Event> = asStream(suggestionsDismissRequests)

    /**
     * Domestic forms start with countryId 244, the same id that selects the other messages in
     * getPostalStringRes and getCityStringRes; international forms start with 0.
     */
    private var address = AddressDTO(countryId = if (international) 0 else 244L)
    private val cityWatcher: TextWatcher = TextWatcherFactory.create { updateSearchText(it) }
    private val postalWatcher = TextWatcherFactory.create { updateUnit(it) }
    private val stateWatcher = TextWatcherFactory.create { updateState(it) }
    /**
     * International forms get a watcher built from four callbacks that emit on postalCodeText,
     * read the current countryId, signal cityRequests and write postalCode through
     * updateAddressLine; other forms only write postalCode through updateCity.
     */
    private val textWatcher = if (international) {
        TextWatcherFactory.create(
            TextChangeCallbacks(
                { this.postalCodeText.onNext(it) },
                { getAddress().countryId },
                { cityRequests.onNext(Event.INSTANCE) },
                { updateAddressLine(it) }
            )
        )
    } else {
        TextWatcherFactory.create { updateCity(it) }
    }

    private val cityVisibility = TestSuite(listOf(ConditionalCase(R.string.err_city_required) { getAddress().isNoStreetLine() }))
    private val stateVisibility = TestSuite(listOf(ConditionalCase(R.string.err_required) { getAddress().hasNoValidState() }))
    // the street's suite; a missing city is the city's own (cityVisibility), not shown again under the street
    private val countryVisibility = TestSuite(listOf(ConditionalCase(R.string.err_city_missing) { getAddress().isCityMissing() }))
    // the messages depend on the country and are resolved each time a case is checked
    private val postalVisibility = TestSuite(
        listOf(ConditionalCase({ getCityStringRes(getAddress()) }) { getAddress().isPostalCodeMissing() }, ConditionalCase({ getPostalStringRes(getAddress()) }) { getAddress().hasInvalidPostalCode(international) })
    )

    /**
     * Focus changes feed focusSubject and so suggestionsState; losing focus also runs the error
     * suites.
     */
    private val focusListener = View.OnFocusChangeListener { _, isFocused ->
        setFocus(isFocused)
        if (!isFocused) {
            clearErrors()
        }
    }

    open fun isValid(): Boolean {
        return validator.allPassed()
    }

    fun isInternational(): Boolean {
        return international
    }

    protected fun isSearchEnabled() = getAddress().isValidPostalCode(
        international
    )

    /**
     * Subclasses list the fields sent with international place queries; domestic queries do not
     * use it.
     */
    abstract fun getRequiredFieldsArray(): Array<String>

    open fun setFocus(hasFocus: Boolean) {
        focusSubject.onNext(hasFocus)
    }

    open fun selectPlace(placeId: String) {
        mPlacesSuggestions.saveAddress(placeId, getAddress())
    }

    open fun clearSuggestions() {
        mPlacesSuggestions.clear()
    }

    protected fun validate() {
        validSubject.onNext(isValid())
    }

    /**
     * Goes through the open getters, so an override changes which suite runs here;
     * getCityVisibility supplies countryVisibility and getCountryErrors supplies cityVisibility.
     */
    protected fun clearErrors() {
        getCityVisibility().runFirstPassingTest()
        getCountryErrors().runFirstPassingTest()
        getStateVisibility().runFirstPassingTest()
        getPostalVisibility().runFirstPassingTest()
    }

    /**
     * Every field update funnels through here, so validity is recomputed and emitted even when the
     * new address equals the old one.
     */
    open fun setAddress(a: AddressDTO) {
        address = a
        validate()
    }

    open fun getAddress(): AddressDTO {
        return address
    }

    open fun getAddressLineWatcher(): TextWatcher {
        return cityWatcher
    }

    open fun getCityState(): Observable<String> {
        return cityState
    }

    protected fun getCitySubject(): BehaviorSubject<String> {
        return cityText
    }

    open fun getCityVisibility(): TestSuite {
        return countryVisibility
    }

    open fun getCountryErrors(): TestSuite {
        return cityVisibility
    }

    open fun getFocusListener(): View.OnFocusChangeListener {
        return focusListener
    }

    open fun getPlaceIdState(): Observable<Event> {
        return placeIdState
    }

    protected fun getPostalCodeSubject(): BehaviorSubject<String> {
        return postalCodeText
    }

    open fun getPostalState(): Observable<String> {
        return postalState
    }

    open fun getPostalVisibility(): TestSuite {
        return postalVisibility
    }

    /**
     * Returns the watcher that writes the upper-cased state through updateState.
     */
    open fun getPostalWatcher(): TextWatcher {
        return stateWatcher
    }

    open fun getRequiredFields() = countryState

    open fun getStateVisibility(): TestSuite {
        return stateVisibility
    }

    open fun getStateState(): Observable<Boolean> {
        return stateState
    }

    open fun getStateWatcher(): TextWatcher {
        return textWatcher
    }

    protected fun getSuggestionsRequests(): PublishSubject<Event> {
        return suggestionsRequests
    }

    open fun getSuggestionsState(): Observable<Int> {
        return suggestionsState
    }

    open fun getUnitState(): Observable<Event> {
        return unitState
    }

    open fun getUnitWatcher(): TextWatcher {
        return postalWatcher
    }

    protected fun getFocusSubject(): BehaviorSubject<Boolean> {
        return focusSubject
    }

    /**
     * Message for the invalid-postal-code case: countryId 244 gives err_postal_required, while any
     * other id, including the international default 0, gives err_zip_required.
     */
    private fun getPostalStringRes(x: AddressDTO): Int {
        return if (x.countryId == 244L) {
            R.string.err_postal_required
        } else {
            R.string.err_zip_required
        }
    }

    /**
     * Message for the missing-postal-code case: 244 gives err_postal_missing and any other id
     * gives err_street_required.
     */
    private fun getCityStringRes(x: AddressDTO): Int {
        return if (x.countryId == 244L) {
            R.string.err_postal_missing
        } else {
            R.string.err_street_required
        }
    }

    open fun getAddressLineState(): Observable<Event> {
        return addressLineState
    }

    private fun updateAddressLine(s: String) {
        setAddress(getAddress().copy(postalCode = s))
    }

    /**
     * Stores the text as line1 and emits a dismiss event on unitState, then queries suggestions:
     * international forms pass the subclass's required fields, and the others go through
     * queryWithDefaults with fixed arguments.
     */
    private fun updateSearchText(s: String) {
        setAddress(getAddress().copy(line1 = s))
        suggestionsDismissRequests.onNext(Event.INSTANCE)
        if (international) {
            mPlacesSuggestions.query(s, getRequiredFieldsArray())
        } else {
            AddressService.queryWithDefaults(mPlacesSuggestions, s, null, 2, null)
        }
    }

    private fun updateCity(s: String) {
        setAddress(getAddress().copy(postalCode = s))
    }

    /**
     * Writes the text as the city and is reached through getUnitWatcher.
     */
    private fun updateUnit(s: String) {
        setAddress(getAddress().copy(city = s))
    }

    private fun updateState(s: String) {
        // The comparison is case-sensitive: with "CA" stored, typing "CA" does nothing, while "ca"
        // differs, so it is stored as "CA" again and re-emitted.
        if (s != getAddress().state) {
            // Upper-casing uses the root locale, so the same input produces the same letters
            // on every locale.
            val upperCase = s.uppercase(Locale.ROOT)
            setAddress(getAddress().copy(state = upperCase))
            // The upper-cased state also goes to cityText, which getCityState exposes.
            cityText.onNext(upperCase)
        }
    }
}
