/*
 * Binds registration API calls to the result holders that VendorQuery exposes: creating an email
 * registration, validating a registration token, setting the password that completes registration,
 * and an address search. Each holder pairs a named function that returns a Single with a result
 * callback, and every callback here ignores its result. The three holders in fields are built once
 * with the presenter, so each getter returns the same instance every time, while getVendors builds
 * a new address-search Updater on each call.
 */
package app.api

import app.api2.RegistrationApi
import app.batchupload.BasePresenter
import app.presenter.base.UpdatableResult
import com.almedor.resident.data.EmailRegistrationDTO
import com.almedor.resident.data.EmailRegistrationResponseDTO
import com.almedor.resident.data.SetPasswordDTO
import com.almedor.resident.data.TokenDTO
import com.almedor.resident.data.UserUnitAgreementSearchDTO
import io.reactivex.rxjava3.core.Single

internal class RegistrationFlowPresenter(
    dependencies: BasePresenter.Dependencies,
    private val mRegistrationsApi: RegistrationApi
) : BasePresenter(dependencies), VendorQuery {

    private val byEmailRegistrations =
        Updater(
            "ByEmailRegistrations",
            ::requestEmailRegistration,
            ::onEmailRegistrationResult
        )
    /**
     * The input must be a Pair of registration id then token; anything that is not a Pair fails
     * the cast before a request is made.
     */
    private val newPasswordTokenValidator =
        FormModal(
            "NewPasswordTokenValidator",
            { validateNewPasswordToken(it as Pair<String, String>) },
            ::noOpResult
        )
    private val completeRegistration =
        Updater(
            "CompleteRegistration",
            ::requestCompleteRegistration,
            ::onRegistrationCompleted
        )

    private fun noOpResult() {
        // nothing to do
    }

    private fun requestAddressSearch(addressToSearchFor: UserUnitAgreementSearchDTO): Single<*> {
        return mRegistrationsApi.searchUserUnitAgreements(addressToSearchFor)
    }

    private fun onAddressSearchResult(potentialMatches: List<Any?>) {
        // nothing to do with the result
    }

    override fun getVendorList(): Updater {
        return byEmailRegistrations
    }

    private fun requestEmailRegistration(requestedRegistration: EmailRegistrationDTO): Single<*> {
        return mRegistrationsApi.createRegistration(requestedRegistration)
    }

    private fun onEmailRegistrationResult(emailRegistration: EmailRegistrationResponseDTO) {
        // nothing to do
    }

    override fun getVendorSummary(): FormModal {
        return newPasswordTokenValidator
    }

    private fun validateNewPasswordToken(tokenRequest: Pair<String, String>): Single<*> {
        // The first element is the registration id and the raw token string is wrapped in a
        // TokenDTO for the body.
        val (registrationId, token) = tokenRequest
        return mRegistrationsApi.validateRegistrationToken(registrationId, TokenDTO(token))
    }

    override fun getVendorDetails(): Updater {
        return completeRegistration
    }

    /**
     * The pair carries the registration id used to address the call and the password DTO sent with
     * it.
     */
    private fun requestCompleteRegistration(registration: Pair<String, SetPasswordDTO>): Single<*> {
        val (registrationId, setPassword) = registration
        return mRegistrationsApi.setRegistrationPassword(registrationId, setPassword)
    }

    private fun onRegistrationCompleted(response: EmailRegistrationDTO) {
        // nothing to do
    }

    /**
     * A fresh Updater is built on every call, unlike the other getters, so separate callers never
     * share the same address-search holder.
     */
    override fun getVendors(): UpdatableResult {
        val addressSearchResults =
            Updater(
                "SearchForAddress",
                ::requestAddressSearch,
                ::onAddressSearchResult
            )
        return addressSearchResults
    }
}
