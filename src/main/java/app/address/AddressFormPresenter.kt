/*
 * Keeps an address being edited and pushes each field and choice list into BehaviorSubjects that
 * the view reads through the exposed Observables. start() loads countries and states only in
 * international mode, then listens to a stream of chosen address details and a session stream.
 * Each detail replaces the address, re-applies its country when that country is in the loaded
 * list, re-emits every field and marks the form invalid. Picking a country through selectCountry
 * clears the state and reloads states for that country. setAddressId and setSuggestionIds only
 * shape the default country and the list filter if called before the country list arrives.
 */
package app.address

import android.text.TextWatcher
import android.view.View
import app.api.ErrorMessages
import app.core.FeatureFlagManager2
import app.di3.AddressService
import app.di3.isFlagEnabled
import app.display.resolveAddressLabel
import app.display.resolvePostalLabel
import app.events.Event
import app.branding.OptionalValue
import app.listmodels.ApiError
import app.address.AddressFormBase
import app.lease.FeatureFlag
import app.resources2.ResourceIds
import app.ui.helpers.TextWatcherFactory
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.CountryDTO
import com.almedor.resident.data.StateDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Observable

class AddressFormPresenter(
    private val mAddressModel: ErrorMessages,
    private val mPlacesSuggestions: AddressService,
    featureFlagManager: FeatureFlagManager2,
) : AddressFormBase(mPlacesSuggestions, featureFlagManager.isFlagEnabled(FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)) {

    private val countriesSubject = BehaviorSubject.create<List<CountryDTO>>()
    private val statesSubject = BehaviorSubject.create<Array<String>>()
    private val countryLabelSubject = BehaviorSubject.create<Int>()
    private val countryCodeSubject = BehaviorSubject.create<Int>()
    private val provinceSubject = BehaviorSubject.create<String>()
    private val cityNameSubject = BehaviorSubject.create<String>()
    private val postalCodeSubject = BehaviorSubject.create<String>()
    private val line2Subject = BehaviorSubject.create<String>()
    val autocompleteHint = BehaviorSubject.create<Int>()

    /**
     * Backs initialAddress; starting at country 0 in international mode keeps hasCountrySelected
     * false until a country is picked.
     */
    private var addressDto =
        AddressDTO(countryId = if (isInternational()) 0 else US_COUNTRY_ID)

    /**
     * Read only when countries load while the address has no country; null, or an id missing from
     * the filtered list, falls back to the first country.
     */
    var pendingCountryId: Long? = null
        private set

    /**
     * Null means no filter; it also drives getRequiredFieldsArray.
     */
    var allowedCountryIds: LongArray? = null
        private set

    private fun hasCountrySelected(): Boolean = getAddress().countryId > 0

    private fun loadCountries() {
        val request = mAddressModel.errorList
        request.stop()
        val disposable = (request.pause() as Observable<List<CountryDTO>>)
            .subscribe { countries ->
                val us = countries.find { it.id == US_COUNTRY_ID }
                val ca = countries.find { it.id == CA_COUNTRY_ID }
                // US then CA go first, the rest keep their received order, and id 0 entries are
                // dropped: [CA, FR, US, id 0] becomes [US, CA, FR].
                val others = countries.filterNot { it.id in listOf(US_COUNTRY_ID, CA_COUNTRY_ID, 0L) }
                val all = listOfNotNull(us, ca) + others
                val filtered = all.filter { country ->
                    val id = country.id
                    val allowed = allowedCountryIds
                    // Entries with a null id are always dropped; with allowed = [43] only CA
                    // remains.
                    id != null && (allowed == null || allowed.contains(id))
                }
                countriesSubject.onNext(filtered)
                // A default is chosen only when no country is set yet, so an address that already
                // has one keeps it.
                if (getAddress().countryId == 0L && filtered.isNotEmpty()) {
                    val targetCountry = pendingCountryId?.let { preferredId ->
                        filtered.firstOrNull { it.id == preferredId }
                    } ?: filtered.first()
                    selectCountry(targetCountry)
                }
                refreshFields()
            }
        disposables.add(disposable)
    }

    private fun loadStates() {
        // Uses the address's current country, so after selectCountry has set countryId the states
        // follow the new choice.
        val request = mAddressModel.getErrorFor(getAddress().countryId)
        request.stop()
        val disposable = (request.pause() as Observable<List<StateDTO>>)
            .subscribe { states ->
                statesSubject.onNext(states.mapNotNull { it.abbreviation }.toTypedArray())
                refreshFields()
            }
        disposables.add(disposable)
    }

    /**
     * Re-emits every field from the current address; it runs after each load and address change so
     * subscribers see current values.
     */
    private fun refreshFields() {
        provinceSubject.onNext(
            if (isInternational()) {
                // Shows the matching loaded country's name, or an empty string while the list is
                // not loaded yet.
                countriesSubject.value?.firstOrNull { it.id == getAddress().countryId }?.name ?: ""
            } else {
                mAddressModel.getErrorText(getAddress().countryId)
            },
        )
        // line1 feeds addressSummary, line2 feeds unitSummary and city feeds suggestionSummary
        // through the subjects below.
        cityNameSubject.onNext(getAddress().line1 ?: "")
        postalCodeSubject.onNext(getAddress().line2 ?: "")
        line2Subject.onNext(getAddress().city ?: "")
        getCitySubject().onNext(getAddress().state ?: "")
        getPostalCodeSubject().onNext(getAddress().postalCode ?: "")
    }

    /**
     * Each call starts a new states request whose subscription is added to disposables.
     */
    private fun applyCountry(country: CountryDTO) {
        countryLabelSubject.onNext(country.resolveAddressLabel(ResourceIds.fs_country))
        countryCodeSubject.onNext(country.resolvePostalLabel())
        refreshFields()
        loadStates()
    }

    override fun start() {
        if (isInternational()) {
            loadCountries()
            loadStates()
        }
        refreshFields()
        validate()
        val detailSubscription = (mPlacesSuggestions.hubScope as Observable<OptionalValue<AddressDTO>>).subscribe { message ->
            val addr = message.value
            // A null value leaves the address unchanged, but fields are still refreshed and the
            // form still marked invalid.
            if (addr != null) {
                setAddress(addr)
            }

            if (isInternational()) {
                // If the country list has not arrived, value is null and only a refresh happens.
                val country = countriesSubject.value?.find { it.id == addr?.countryId }
                if (country != null) {
                    applyCountry(country)
                } else {
                    refreshFields()
                }
            } else {
                refreshFields()
            }
            // Forces invalid after every detail, then emits an Event to request suggestions.
            validSubject.onNext(false)
            getSuggestionsRequests().onNext(Event.INSTANCE)
        }

        val sessionSubscription = (mPlacesSuggestions.sessionHub as Observable<ApiError>).subscribe { sessionMessage ->
            autocompleteHint.onNext(
                if (sessionMessage.type == 7)
                    ResourceIds.address_fields_autocomplete_hint_people
                else
                    ResourceIds.address_fields_autocomplete_hint
            )
        }
        disposables.add(detailSubscription, sessionSubscription)
    }

    val countryOptions: Observable<List<CountryDTO>> = asStream(countriesSubject)

    val stateOptions: Observable<Array<String>> = asStream(statesSubject)

    val citySummary: Observable<Int> = asStream(countryLabelSubject)

    val statesVisibility: Observable<Int> = asStream(countryCodeSubject)

    val stateErrors: Observable<String> = asStream(provinceSubject)

    val addressSummary: Observable<String> = asStream(cityNameSubject)

    val unitSummary: Observable<String> = asStream(postalCodeSubject)

    val suggestionSummary: Observable<String> = asStream(line2Subject)

    fun isValidAddress(): Boolean {
        // Needs a selected country, the base checks and search enabled; on failure errors are
        // cleared.
        val group = isValid() && isSearchEnabled()
        if (!group) {
            clearErrors()
        }
        return group
    }

    override fun isValid(): Boolean {
        return hasCountrySelected() && super.isValid()
    }

    fun selectCountry(country: CountryDTO) {
        // The state is cleared because it belonged to the previous country; a null id becomes 0,
        // leaving no country selected.
        setAddress(getAddress().copy(countryId = country.id ?: 0L, state = ""))
        applyCountry(country)
    }

    val isLoading: Boolean
        get() = getAddress() != initialAddress

    override fun getFocusListener(): View.OnFocusChangeListener =
        View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                clearErrors()
            }
        }

    var initialAddress: AddressDTO
        get() = addressDto
        set(address) {
            addressDto = address
        }

    fun setAddressId(id: Long?) {
        // Non-positive ids are ignored and the previous value kept; null clears it.
        if (id != null && id <= 0) return
        pendingCountryId = id
    }

    fun setSuggestionIds(suggestionIds: LongArray?) {
        allowedCountryIds = suggestionIds
    }

    override fun getRequiredFieldsArray(): Array<String> =
        allowedCountryIds?.asList()?.mapNotNull {
            when (it) {
                US_COUNTRY_ID -> "us"
                CA_COUNTRY_ID -> "ca"
                else -> null
            }
        }?.toTypedArray() ?: emptyArray()

    val textWatcher: TextWatcher =
        TextWatcherFactory.create { text -> setAddress(getAddress().copy(line2 = text)) }

    companion object {
        private const val US_COUNTRY_ID = 244L
        private const val CA_COUNTRY_ID = 43L
    }
}
