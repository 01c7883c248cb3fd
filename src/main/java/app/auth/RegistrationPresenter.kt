/*
 * Runs the address step of account creation. Text subjects feed the view's streams, focus
 * listeners run a check when a field loses focus, and a places service fills in the address.
 * onRefresh creates the address search model once and subscribes to its results. resetInputs, when
 * input is valid and search is enabled, updates that model with the address and the saved first
 * and last names, loads it and makes sure the error stream is subscribed. Results either report
 * that no address matched or store the matches in the host's saved state and close the step.
 */
package app.auth

import android.view.View
import app.analytics2.CreateAccountEvents
import app.api.VendorQuery
import app.auth.support.ErrorLogger
import app.batchupload.UploadProgressSource
import app.branding.OptionalValue
import app.core.FeatureFlagManager2
import app.di3.AddressService
import app.di3.isFlagEnabled
import events.ErrorEvent
import app.events.Event
import app.lease.FeatureFlag
import app.listmodels.ApiError
import app.presenter.base.RetryPolicy
import app.presenter.base.UpdatableResult
import app.resources2.ResourceIds
import app.signup.CreateAccountState
import app.signup.RegistrationView
import app.store.BaseListener
import com.almedor.resident.data.AddressDTO
import com.almedor.resident.data.UserUnitAgreementSearchDTO
import com.almedor.resident.data.UserUnitAgreementSearchResultDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.core.Observable

class RegistrationPresenter(mRegistrationsModel: VendorQuery,
                            mErrorManager: ErrorLogger,
                            mPlacesSuggestions: AddressService,
                            featureFlagManager: FeatureFlagManager2) : RegistrationStepView.RegistrationStepBase(mPlacesSuggestions,
		isFlagEnabled(featureFlagManager, FeatureFlag.ADDITIONAL_PAYMENT_FIELDS)) {
	private var wizardHost: BaseListener<CreateAccountState>? = null
	override fun getWizardHost() = wizardHost
	/**
	 * Any host passed in is cast to a listener of CreateAccountState.
	 */
	override fun setWizardHost(host: BaseListener<*>?) { wizardHost = host as BaseListener<CreateAccountState>? }

	private val registrationsModel = mRegistrationsModel
	private val errorManager = mErrorManager
	private val placesSuggestions = mPlacesSuggestions
	private val streetSubject = BehaviorSubject.create<String>()
	private val citySubject = BehaviorSubject.create<String>()
	private val zipSubject = BehaviorSubject.create<String>()
	private val countryCodes = arrayOf("us")
	private val streetObservable = asStream(streetSubject)
	private val cityObservable = asStream(citySubject)
	private val zipObservable = asStream(zipSubject)
	private val unitFocusListener = View.OnFocusChangeListener { view: View?, b: Boolean ->
		onUnitFocusChange(view, b)
	}
	private val streetFocusListener = View.OnFocusChangeListener { view: View?, b: Boolean ->
		onStreetFocusChange(view, b)
	}
	private val cityFocusListener = View.OnFocusChangeListener { view: View?, b: Boolean ->
		onCityFocusChange(view, b)
	}
	private val zipFocusListener = View.OnFocusChangeListener { view: View?, b: Boolean ->
		onZipFocusChange(view, b)
	}
	private var addressSearchModel: UpdatableResult? = null
	private var addressSearchErrors: Observable<*>? = null

	override val emailStream: Observable<String> get() {
		return cityObservable
	}

	override fun emailFocusListener(): View.OnFocusChangeListener {
		return streetFocusListener
	}

	override fun passwordFocusListener(): View.OnFocusChangeListener {
		return cityFocusListener
	}

	public override fun resetInputs() {
		// Requests suggestions and starts an address search only with valid input and search
		// enabled, otherwise only clears errors; before onRefresh has created a search model,
		// nothing is searched.
		if (isValid() && isSearchEnabled()) {
			getSuggestionsRequests().onNext(Event.INSTANCE)
			// search for the unit agreement at this address
			val searchModel = addressSearchModel
			if (searchModel != null) {
				searchModel.update(UserUnitAgreementSearchDTO(getAddress(),
						wizardHost?.savedState?.firstName ?: "",
						wizardHost?.savedState?.lastName ?: ""))
				subscribeToAddressSearch(registrationsModel)
				val disposables = this.disposables
				val subscription = searchModel.load(false).subscribe {
					subscribeToAddressSearchStatusUpdates(it as Int)
				}
				disposables.add(subscription)
			}
		} else {
			clearErrors()
		}
	}

	private fun subscribeToAddressSearch(source: UploadProgressSource) {
		// One subscription per error stream: a repeated search keeps it, and a stream that another
		// step replaced through getProgressFor(true) gets a new one.
		val errors = source.getProgressFor(false)
		if (errors === addressSearchErrors) return
		addressSearchErrors = errors
		val disposables = this.disposables
		val subscription = errors.subscribe {
			onAddressSearchResult(it as UploadProgressSource.UploadHandle)
		}
		disposables.add(subscription)
	}

	private fun onUnitFocusChange(view: View?, b: Boolean) {
		setFocus(b)
		// setFocus gets every focus change, but only losing focus on the unit field runs the city
		// visibility check.
		if (!b) {
			getCityVisibility().runFirstPassingTest()
		}
	}

	private fun onStreetFocusChange(view: View?, b: Boolean) {
		if (!b) {
			getCountryErrors().runFirstPassingTest()
		}
	}

	private fun onCityFocusChange(view: View?, b: Boolean) {
		if (!b) {
			getStateVisibility().runFirstPassingTest()
		}
	}

	private fun onZipFocusChange(view: View?, b: Boolean) {
		if (!b) {
			getPostalVisibility().runFirstPassingTest()
		}
	}

	override fun confirmFocusListener(): View.OnFocusChangeListener {
		return zipFocusListener
	}

	override fun phoneFocusListener(): View.OnFocusChangeListener {
		return unitFocusListener
	}

	private fun subscribeToAddressSearchStatusUpdates(status: Int) {
		// Progress stays visible for statuses that RetryPolicy would not retry and is hidden for
		// statuses it would retry.
		progressVisible = !RetryPolicy.shouldRetry(status)
	}

	override fun onRefresh() {
		super.onRefresh()
		// Runs once because the search model is kept, so later refreshes do not subscribe to its
		// results again; getProgressFor(true) then swaps in the error stream that
		// subscribeToAddressSearch subscribes to.
		if (addressSearchModel == null) {
			val searchModel = registrationsModel.getVendors()
			val disposables = this.disposables
			val subscription = searchModel.result().subscribe {
				subscribeToAddressSearchResultUpdates(it as List<*>)
			}
			disposables.add(subscription)
			addressSearchModel = searchModel
			registrationsModel.getProgressFor(true)
		}
	}

	private fun onAddressSearchResult(handle: UploadProgressSource.UploadHandle) {
		// The handle is cancelled and progress hidden first; error code 9 is logged as a 503 and
		// opens the load error dialog, and any other code is sent as an ErrorEvent.
		handle.cancel()
		showProgress(false)
		if (handle.request.errorCode == 9) {
			errorManager.logThrowable(Error("503 returned by Address Search"), null, null)
			registrationView()?.showLoadErrorDialog()
		} else {
			ErrorEvent(handle.request, eventSource).send()
		}
	}

	private fun registrationView(): RegistrationView? {
		return wizardHost as? RegistrationView
	}


	public override fun start() {
		// Each non-blank first name from the host's state events becomes the search query on the
		// street subject; with no host, nothing is subscribed.
		wizardHost
				?.stateEvents
				?.map {
					getAddressLine(it)
				}
				?.filter {
					isNotBlankText(it)
				}
				?.subscribe {
					setSearchQuery(it)
				}
				?.let {
					disposables.add(it)
				}
		// Fields are filled and validated before the places subscriptions start.
		populateFromAddress()
		validate()
		val disposables = this.disposables
		val hubSubscription = placesSuggestions.getHubScope().subscribe {
			onPlacesResult(it as OptionalValue<*>)
		}
		val statusSubscription = placesSuggestions.getSessionHub().subscribe {
			onPlacesStatus(it as ApiError)
		}
		disposables.add(hubSubscription, statusSubscription)
	}

	private fun getAddressLine(it: CreateAccountState): String {
		return it.firstName
	}

	private fun isNotBlankText(it: String) = it.isNotBlank()

	private fun populateFromAddress() {
		// Line1 goes to citySubject, city to zipSubject, state to the base's city subject and
		// postal code to its postal subject; null parts become empty strings.
		citySubject.onNext(getAddress().line1?: "")
		zipSubject.onNext(getAddress().city?: "")
		getCitySubject().onNext(getAddress().state?: "")
		getPostalCodeSubject().onNext(getAddress().postalCode?: "")
	}

	private fun setSearchQuery(s: String) {
		streetSubject.onNext(s)
	}

	private fun subscribeToAddressSearchResultUpdates(list: List<*>) {
		// An empty result reports noMatchingAddresses to the view; otherwise the matches replace
		// the saved state's list and the host is told to close.
		if (list.isEmpty()) {
			registrationView()?.onStateUpdate(CreateAccountEvents.INSTANCE.noMatchingAddresses)
		} else {
			wizardHost?.updateSavedState {
				it.copy(matchingAddresses = list as List<UserUnitAgreementSearchResultDTO>)
			}
			(wizardHost)?.emitClose()
		}
	}

	override fun getRequiredFieldsArray(): Array<String> {
		return countryCodes
	}

	override val passwordStream: Observable<String> get() {
		return zipObservable
	}

	override val validationStream: Observable<String> get() {
		return streetObservable
	}


	private fun onPlacesResult(result: OptionalValue<*>) {
		// A null value keeps the current address, but the fields are still refilled, validity is
		// reset to false and suggestions are requested again.
		val dto = result.value as AddressDTO?
		if (dto != null) {
			setAddress(dto)
		}
		populateFromAddress()
		validSubject.onNext(false)
		getSuggestionsRequests().onNext(Event.INSTANCE)
	}

	private fun onPlacesStatus(error: ApiError) {
		// Error type 7 shows placesStatusError on the city visibility subject, and any other type
		// shows the generic error.
		getCityVisibility().subject.onNext(if (error.type == 7) {
			ResourceIds.placesStatusError
		} else {
			ResourceIds.placesGenericError
		})
	}

}
