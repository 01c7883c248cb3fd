/*
 * Backs the agreement-search step of account creation, where the saved email is registered against
 * the account and user ids of a chosen agreement. submitEnabledSubject feeds getLoadState: a
 * chosen agreement turns it on, and cancelling or submitting turns it off. Showing or refreshing
 * the step binds the registration model from the vendor query and hides progress. reloadAgreements
 * then sends the request and wires response, status and error subscriptions. A status of 1 passes
 * the token captured from the response to the registration view.
 */
package app.auth

import app.analytics2.CreateAccountEvents
import app.api.VendorQuery
import app.presenter.base.RetryPolicy
import app.presenter.base.UpdatableResult
import com.almedor.resident.R
import app.signup.CreateAccountState
import app.signup.RegistrationView
import app.store.BaseListener
import com.almedor.resident.data.EmailRegistrationDTO
import com.almedor.resident.data.EmailRegistrationResponseDTO
import com.almedor.resident.data.UserUnitAgreementSearchResultDTO
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.core.Observable

class AgreementRegistrationPresenter(private val mRegistrationsModel: VendorQuery) : AgreementSearchView.AgreementSearchViewBase() {

    private var view: BaseListener<CreateAccountState>? = null
    private var registrationModel: UpdatableResult? = null
    private var saveErrors: Observable<*>? = null

    override fun getWizardHost(): BaseListener<CreateAccountState>? = this.view

    private val submitEnabledSubject: BehaviorSubject<Boolean> = BehaviorSubject.create()
    private var registrationToken: String? = null

    override fun getLoadState(): Observable<Boolean> = submitEnabledSubject.hide()

    private var selectedAgreement: UserUnitAgreementSearchResultDTO? = null

    private val registrationView: RegistrationView?
        get() = this.view as? RegistrationView

    /**
     * Step 1 gets one title and any step above 1 gets the summary title. Zero or a negative index
     * gets the fallback title.
     */
    override fun getStepTitle(i: Int): Int {
        when {
            i == 1 -> return R.string.plus_country_s_review
            i > 1 -> return R.string.agreement_summary_title
        }
        return R.string.visited_country_n_times
    }

    /**
     * Submitting disables submit and sends the didntFindAddress event to the registration view. It
     * does not call reloadAgreements.
     */
    override fun onSubmitted() {
        onCancelled()
        this.registrationView?.onStateUpdate(CreateAccountEvents.INSTANCE.didntFindAddress)
    }

    override fun onCancelled() {
        submitEnabledSubject.onNext(false)
    }

    override fun onShown() {
        beginSave()
    }

    override fun onRefresh() {
        // Dropping the selection makes reloadAgreements return early until showAgreement runs
        // again.
        selectedAgreement = null
        beginSave()
    }

    private fun beginSave() {
        // The model is taken from vendorList once and reused, so update and all later
        // subscriptions share one instance.
        registrationModel = registrationModel ?: mRegistrationsModel.vendorList
        registrationModel?.load(true)
        // Calling getProgressFor(true) is what lets the next reloadAgreements subscribe to a new
        // error stream.
        mRegistrationsModel.getProgressFor(true)
        progressVisible = false
    }

    override fun reloadAgreements() {
        // Each guard returns quietly, so nothing is sent without a chosen agreement, a saved email
        // and a bound model.
        val address = selectedAgreement ?: return
        val email = view?.savedState?.email ?: return
        val model = registrationModel ?: return
        model.update(EmailRegistrationDTO(email,
                address.accountId,
                address.userId)
        )
        // Each call adds a new pair of response and status subscriptions to disposables.
        disposables.add(
                (model.result() as Observable<EmailRegistrationResponseDTO>).subscribeToSaveResponse(),
                (model.load(false) as Observable<Int>).subscribeToSaveStatus()
        )
        // The error stream is subscribed once, until getProgressFor(true) replaces it.
        val errors = mRegistrationsModel.getProgressFor(false)
        // This compares by reference, so a distinct stream object always gets its own
        // subscription.
        if (errors !== saveErrors) {
            saveErrors = errors
            disposables.add(subscribeToErrors(errors))
        }
    }

    private fun Observable<EmailRegistrationResponseDTO>.subscribeToSaveResponse(): Disposable {
        // Keeps the response's email field as the token shown when status 1 arrives.
        return subscribe { response ->
            registrationToken = response.email
        }
    }

    private fun Observable<Int>.subscribeToSaveStatus(): Disposable {
        // For example, a status that RetryPolicy.shouldRetry accepts hides progress and reloads
        // with true. Any other status shows progress and loads with false.
        return subscribe { status ->
            progressVisible = !RetryPolicy.shouldRetry(status)
            registrationModel?.load(RetryPolicy.shouldRetry(status))
            // If status 1 arrives before any response, the token passed is null.
            if (status == 1) {
                registrationView?.updateText(registrationToken)
            }
        }
    }

    override fun showAgreement(address: UserUnitAgreementSearchResultDTO) {
        selectedAgreement = address
        // The parameter is non-null, so selecting any agreement enables submit.
        submitEnabledSubject.onNext(address != null)
    }

    override fun setWizardHost(host: BaseListener<*>?) {
        this.view = host as BaseListener<CreateAccountState>?
    }
}
