/*
 * Declares a registration wizard step that exposes email, password and validation text as
 * Observables, along with focus listeners for each field and a reset for its inputs.
 * RegistrationStepBase builds such a step on top of an address form.
 */
package app.auth

import android.view.View
import app.address.AddressFormBase
import app.address.Startable
import app.di3.AddressService
import app.events.Event
import app.signup.CreateAccountState
import com.almedor.resident.fragment.IWizardChild
import io.reactivex.rxjava3.core.Observable

interface RegistrationStepView : IWizardChild<CreateAccountState>, Startable {
    val emailStream: Observable<String>

    fun emailFocusListener(): View.OnFocusChangeListener

    fun passwordFocusListener(): View.OnFocusChangeListener

    fun resetInputs()

    val validationStream: Observable<String>

    fun confirmFocusListener(): View.OnFocusChangeListener

    val passwordStream: Observable<String>

    fun phoneFocusListener(): View.OnFocusChangeListener

    abstract class RegistrationStepBase(placeSuggestions: AddressService, roundNumber: Boolean) : AddressFormBase(placeSuggestions, roundNumber), RegistrationStepView {

        /**
         * Both overrides route to the RegistrationStepView defaults rather than to
         * AddressFormBase's versions.
         */
        override fun onShown() {
            super<RegistrationStepView>.onShown()
        }

        override fun onHidden() {
            super<RegistrationStepView>.onHidden()
        }
    }
}
