/*
 * Epoxy model for the add-forwarding-address form. It routes chained builder calls into
 * AddressFormModel state and catches edits made after the model is handed to a controller. addTo
 * registers the model for debug validation, and the pre- and post-bind hooks compare the current
 * hashCode against the one recorded then. Any field a setter writes must therefore feed hashCode.
 * equals and hashCode read the same twelve properties through superclass getters, and the two
 * listeners count only by whether they are set.
 */
package app.ui.models;

import android.view.ViewParent;

import com.almedor.resident.data.AddressDTO;
import com.almedor.resident.data.CountryDTO;
import com.almedor.resident.data.StateDTO;

import app.form.listener.ResidentScreenView;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Model for the add-forwarding-address form. Property setters call onMutation() before writing and return
 * this. z2 and key do not call onMutation() here.
 */
public class AddForwardingAddressFormModel extends AddressFormModel implements com.airbnb.epoxy.GeneratedModel, AddressFormViewBuilder {

  @Override
  public void unbind(AddressHolder holder) {
    // Unbinding goes through bindBaseHolder, which runs the superclass unbind; nothing else is
    // cleared here.
    bindBaseHolder(holder);
  }

  @Override
  protected AddressHolder createNewHolder(ViewParent parent) {
    return new AddressHolder();
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder holder, Object part, int position) {
    // The holder argument is not used by the check, and part is cast to AddressHolder, so any
    // other holder type fails with ClassCastException before validation runs.
    checkChangedBeforeBind(holder, (AddressHolder) part, position);
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    checkChangedDuringBind((AddressHolder) holder, position);
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    super.addTo(controller);
    // Order matters: the superclass add runs first, then addWithDebugValidation lets Epoxy record
    // this model's hashCode, which both check methods below compare against.
    addWithDebugValidation(controller);
  }

  public void checkChangedBeforeBind(com.airbnb.epoxy.EpoxyViewHolder holder, AddressHolder part,
                                     int position) {
    // Fails with Epoxy's immutable-model error when the hashCode differs from the one recorded at
    // add time, for example after address(...) is called on a model already added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public void checkChangedDuringBind(AddressHolder part, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public AddForwardingAddressFormModel suggestions(List suggestions) {
    onMutation();
    // The suggestions list is stored as the countries list, the one equals reads back through
    // getCountries().
    super.setCountries(suggestions);
    return this;
  }

  @Override
  public AddForwardingAddressFormModel address(AddressDTO address) {
    onMutation();
    super.setAddress(address);
    return this;
  }

  @Override
  public AddForwardingAddressFormModel country(CountryDTO country) {
    onMutation();
    super.setCountry(country);
    return this;
  }

  @Override
  public AddForwardingAddressFormModel state(StateDTO state) {
    onMutation();
    super.setState(state);
    return this;
  }

  @Override
  public AddForwardingAddressFormModel options(List options) {
    onMutation();
    super.setStates(options);
    return this;
  }

  @Override
  public AddForwardingAddressFormModel validationErrors(List validationErrors) {
    onMutation();
    // validationErrors writes the suggestions list rather than a separate error field.
    super.setSuggestions(validationErrors);
    return this;
  }

  @Override
  public AddForwardingAddressFormModel zipCode(String zipCode) {
    onMutation();
    // zipCode fills the postal code title text. street, hintRes and titleRes below likewise write
    // the state label, the state view visibility and the suggestions visibility.
    super.setPostalCodeTitleText(zipCode);
    return this;
  }

  @Override
  public AddForwardingAddressFormModel street(String street) {
    onMutation();
    super.setStateLabel(street);
    return this;
  }

  @Override
  public AddForwardingAddressFormModel hintRes(int hintRes) {
    onMutation();
    super.setStateViewVisibility(hintRes);
    return this;
  }

  @Override
  public AddForwardingAddressFormModel titleRes(int titleRes) {
    onMutation();
    super.setSuggestionsVisibility(titleRes);
    return this;
  }

  @Override
  public AddForwardingAddressFormModel listener(ResidentScreenView listener) {
    onMutation();
    // This is the only property written straight into an inherited field. equals and hashCode look
    // only at whether it is null.
    this.listener = listener;
    return this;
  }

  @Override
  public AddForwardingAddressFormModel onAddressChanged(Function1 onAddressChanged) {
    onMutation();
    // Stored as the suggestion-selected callback. Like the listener, only whether it is null
    // affects equality.
    super.setOnSuggestionSelected(onAddressChanged);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof AddForwardingAddressFormModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    AddressFormModel that = (AddForwardingAddressFormModel) o;
    // Listeners are compared by presence only, so replacing one non-null listener with another
    // keeps the models equal and does not count as a change in the bind checks.
    if ((listener == null ? 1 : 0) != (that.listener == null ? 1 : 0)) {
      return false;
    }
    if (getSuggestionsVisibility() != that.getSuggestionsVisibility()) {
      return false;
    }
    if (getSuggestions() != null ? !getSuggestions().equals(that.getSuggestions()) : that.getSuggestions() != null) {
      return false;
    }
    if (getStates() != null ? !getStates().equals(that.getStates()) : that.getStates() != null) {
      return false;
    }
    if (getCountries() != null ? !getCountries().equals(that.getCountries()) : that.getCountries() != null) {
      return false;
    }
    if ((getOnSuggestionSelected() == null ? 1 : 0) != (that.getOnSuggestionSelected() == null ? 1 : 0)) {
      return false;
    }
    if (getAddress() != null ? !getAddress().equals(that.getAddress()) : that.getAddress() != null) {
      return false;
    }
    if (getCountry() != null ? !getCountry().equals(that.getCountry())
        : that.getCountry() != null) {
      return false;
    }
    if (getState() != null ? !getState().equals(that.getState())
        : that.getState() != null) {
      return false;
    }
    if (getPostalCodeTitleText() != null ? !getPostalCodeTitleText().equals(that.getPostalCodeTitleText())
        : that.getPostalCodeTitleText() != null) {
      return false;
    }
    if (getStateLabel() != null ? !getStateLabel().equals(that.getStateLabel()) : that.getStateLabel() != null) {
      return false;
    }
    return getStateViewVisibility() == that.getStateViewVisibility();
  }

  @Override
  public int hashCode() {
    // The running total is multiplied by 31 before each term, and int overflow wraps silently. Set
    // flags and non-null callbacks add 1, unset ones add 0. Every multiplier is odd, so a
    // difference of 1 at any step, such as setting the listener, still changes the final int.
    return (((((((((((super.hashCode() * 28629151 + (listener != null ? 1 : 0)) * 31 + getSuggestionsVisibility()) * 31
        + (getSuggestions() != null ? getSuggestions().hashCode() : 0)) * 31
        + (getStates() != null ? getStates().hashCode() : 0)) * 31
        + (getCountries() != null ? getCountries().hashCode() : 0)) * 31
        + (getOnSuggestionSelected() == null ? 0 : 1)) * 31
        + (getAddress() != null ? getAddress().hashCode() : 0)) * 31
        + (getCountry() != null ? getCountry().hashCode() : 0)) * 31
        + (getState() != null ? getState().hashCode() : 0)) * 31
        + (getPostalCodeTitleText() != null ? getPostalCodeTitleText().hashCode() : 0)) * 31
        + (getStateLabel() != null ? getStateLabel().hashCode() : 0)) * 31 + getStateViewVisibility();
  }

  @Override
  public String toString() {
    // Log keys are display labels, not getter names. placesSuggestions prints getSuggestions(),
    // addedAddress prints getAddress(), and the superclass string follows.
    return "AddForwardingAddressFormView_{"
        + "listener=" + listener
        + ", suggestionsVisibility=" + getSuggestionsVisibility()
        + ", placesSuggestions=" + getSuggestions()
        + ", stateList=" + getStates()
        + ", countriesList=" + getCountries()
        + ", addedAddress=" + getAddress()
        + ", selectedCountry=" + getCountry()
        + ", selectedState=" + getState()
        + ", postalCodeTitle=" + getPostalCodeTitleText()
        + ", stateTitle=" + getStateLabel()
        + ", stateProvinceVisibility=" + getStateViewVisibility()
        + "}"
        + super.toString();
  }

  @Override
  public AddForwardingAddressFormModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public AddForwardingAddressFormModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  public void bindBaseHolder(AddressHolder holder) {
    // Despite its name, this runs the superclass unbind; unbind above reaches it only through
    // here.
    super.unbind(holder);
  }
}
