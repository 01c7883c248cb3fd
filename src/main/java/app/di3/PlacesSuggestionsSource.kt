/*
 * Turns typed address text into street-address suggestions, and a chosen place id into a filled
 * AddressDTO, through the Google Places client. Queries pass through a debounced subject before
 * reaching Places. Suggestions, fetched addresses and errors each leave on their own
 * PublishSubject, observed on the UI scheduler. Query and saveAddress do nothing until clear has
 * set a session token, and saveAddress replaces that token after starting its fetch.
 */
package app.di3

import android.content.Context
import app.auth.support.ErrorParser
import app.branding.OptionalValue
import app.display.fromGeocodeCommonComponents
import com.almedor.resident.data.AddressDTO
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import app.listmodels.ApiError
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Address suggestions from the Google Places SDK.
 */
class PlacesSuggestionsSource(
    context: Context,
    ioScheduler: Scheduler,
    private val uiScheduler: Scheduler,
    private val mErrorParser: ErrorParser
) : AddressService {
    private val placesClient = Places.createClient(context)
    /**
     * Null until clear runs; while it is null, query and saveAddress return without doing
     * anything.
     */
    private var token: AutocompleteSessionToken? = null

    private val searchSubject = PublishSubject.create<FindAutocompletePredictionsRequest>()
    private val suggestionsStream = PublishSubject.create<List<Pair<String, String>>>()
    private val placeStream = PublishSubject.create<OptionalValue<AddressDTO>>()

    /**
     * Errors from both search and fetch are parsed by mErrorParser and pushed here, tagged with a
     * string naming the operation.
     */
    private val sessionEventSubject = PublishSubject.create<ApiError>()

    private val searchDisposable: Disposable

    /**
     * Requests are debounced on ioScheduler, so four requests within 500 ms yield one Places call,
     * for the last of them; a request equal to the one before it is then dropped by
     * distinctUntilChanged.
     */
    init {
        // Each search request is sent to Places after a 500 ms pause
        searchDisposable = searchSubject.debounce(500L, TimeUnit.MILLISECONDS, ioScheduler).distinctUntilChanged().subscribe { search ->
            placesClient.findAutocompletePredictions(search)
                .addOnSuccessListener { result ->
                    suggestionsStream.onNext(PlacePredictionMapper.toPredictionPairs(result.autocompletePredictions))
                }
                .addOnFailureListener {
                    // On failure, suggestion subscribers receive an empty list, and the parsed
                    // error goes to the session stream.
                    suggestionsStream.onNext(emptyList())
                    sessionEventSubject.onNext(mErrorParser.fromException("PlacesSuggestions:search", it))
                }
        }
    }

    override fun getHub() = suggestionsStream.observeOn(uiScheduler)
    override fun getHubScope() = placeStream.observeOn(uiScheduler)

    private val sessionHub = sessionEventSubject.observeOn(uiScheduler)

    override fun query(query: String, countries: Array<String>) {
        val sessionToken = token ?: return
        // Only street_address predictions within the given countries are requested, all under the
        // current session token.
        val prediction = FindAutocompletePredictionsRequest.builder()
            .setCountries(*countries)
            .setTypesFilter(listOf("street_address"))
            .setSessionToken(sessionToken)
            .setQuery(query)
            .build()
        searchSubject.onNext(prediction)
    }

    override fun saveAddress(placeId: String, address: AddressDTO) {
        val sessionToken = token ?: return
        val place = FetchPlaceRequest.builder(placeId, listOf(Place.Field.ADDRESS_COMPONENTS))
            .setSessionToken(sessionToken)
            .build()
        placesClient.fetchPlace(place)
            .addOnSuccessListener{
                // Nothing is emitted when the place has no address components or
                // fromGeocodeCommonComponents returns null, so placeStream receives a value only
                // on such a success, or OptionalValue(null) on failure.
                it.place.addressComponents?.let { components ->
                    val mappedComponent = PlacePredictionMapper.toComponentMap(components) ?: return@let
                    placeStream.onNext(OptionalValue(address.fromGeocodeCommonComponents(mappedComponent) ?: return@let))
                }
            }
            .addOnFailureListener {
                placeStream.onNext(OptionalValue(null))
                sessionEventSubject.onNext(mErrorParser.fromException("PlacesSuggestions:fetchPlace", it))
            }
        // The token is replaced right after the fetch starts, so the next query runs under a new
        // token while the fetch keeps the old one.
        clear()
    }

    override fun clear() {
        token = AutocompleteSessionToken.newInstance()
    }

    override fun getSessionHub() = sessionHub
}
