/*
 * Routes the edit-forwarding-address form's builder calls into AddressEditModel state and uses
 * Epoxy's debug validation to catch edits made after the model is added. Fifteen properties, read
 * through superclass getters, feed equals, hashCode and toString alike. The bind checks see a
 * change only through hashCode. Compared with the add form, this model also carries a delete-icon
 * flag, address details text and a pending-change flag. It stores the postal label and the state
 * visibility through differently named setters.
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
 * Model for the edit-forwarding-address form. Property setters call onMutation() before writing and return
 * this. z2 and key do not call onMutation() here.
 */
public class EditForwardingAddressFormModel extends AddressEditModel implements com.airbnb.epoxy.GeneratedModel, EditForwardingAddressFormBuilder {

  @Override
  public void unbind(AddressEditHolder holder) {
    // The superclass unbind actually runs in bindBaseHolder, so any extra unbinding work has to be
    // added there or here.
    bindBaseHolder(holder);
  }

  @Override
  protected AddressEditHolder createNewHolder(ViewParent parent) {
    return new AddressEditHolder();
  }

  @Override
  public void handlePreBind(com.airbnb.epoxy.EpoxyViewHolder holder, Object part, int position) {
    // Runs before the view is bound. The cast means only an AddressEditHolder may arrive here.
    checkChangedBeforeBind(holder, (AddressEditHolder) part, position);
  }

  @Override
  public void handlePostBind(Object holder, int position) {
    checkChangedDuringBind((AddressEditHolder) holder, position);
  }

  @Override
  public void addTo(com.airbnb.epoxy.EpoxyController controller) {
    super.addTo(controller);
    // The superclass add must come first; addWithDebugValidation then records the hashCode that
    // both check methods compare against.
    addWithDebugValidation(controller);
  }

  public void checkChangedBeforeBind(com.airbnb.epoxy.EpoxyViewHolder holder, AddressEditHolder part,
                                     int position) {
    // The message names the window in which the change happened, and the position goes into the
    // same report.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public void checkChangedDuringBind(AddressEditHolder part, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public EditForwardingAddressFormModel showDeleteIcon(boolean visible) {
    onMutation();
    // showDeleteIcon sets deleteVisible, which equals and hashCode read back through
    // getDeleteVisible().
    super.setDeleteVisible(visible);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel content(String content) {
    onMutation();
    super.setAddressDetailsText(content);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel titleRes(int hintRes) {
    onMutation();
    // titleRes takes a value named hintRes and stores it as the suggestions visibility.
    // validationErrors and suggestions below store the suggestions and countries lists.
    super.setSuggestionsVisibility(hintRes);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel validationErrors(List suggestions) {
    onMutation();
    super.setSuggestions(suggestions);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel address(AddressDTO address) {
    onMutation();
    super.setAddress(address);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel suggestions(List countries) {
    onMutation();
    super.setCountries(countries);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel country(CountryDTO selectedCountry) {
    onMutation();
    super.setCountry(selectedCountry);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel state(StateDTO state) {
    onMutation();
    super.setState(state);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel options(List states) {
    onMutation();
    super.setStates(states);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel zipCode(String postalCodeLabel) {
    onMutation();
    // Unlike the add form, the zip code goes to postalCodeLabel, and hintRes below goes to the
    // state/province visibility.
    super.setPostalCodeLabel(postalCodeLabel);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel street(String street) {
    onMutation();
    super.setStateLabel(street);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel hintRes(int stateProvinceVisibility) {
    onMutation();
    super.setStateProvinceVisibility(stateProvinceVisibility);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel listener(ResidentScreenView listener) {
    onMutation();
    // Written straight into the inherited field. Only whether it is null matters to equals and
    // hashCode.
    this.listener = listener;
    return this;
  }

  @Override
  public EditForwardingAddressFormModel onAddressChanged(Function1 suggestionSelectedListener) {
    onMutation();
    // Stored as the suggestion-selected listener. Passing a new lambda does not change equality as
    // long as one is set.
    super.setSuggestionSelectedListener(suggestionSelectedListener);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof EditForwardingAddressFormModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    // Checks run in the order written and stop at the first mismatch. The same fields, in the same
    // order, feed hashCode.
    EditForwardingAddressFormModel that = (EditForwardingAddressFormModel) o;
    if (getDeleteVisible() != that.getDeleteVisible()) {
      return false;
    }
    if (getAddressDetailsText() != null ? !getAddressDetailsText().equals(that.getAddressDetailsText())
        : that.getAddressDetailsText() != null) {
      return false;
    }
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
    if ((getSuggestionSelectedListener() == null ? 1 : 0) != (that.getSuggestionSelectedListener() == null ? 1 : 0)) {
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
    if (getPostalCodeLabel() != null ? !getPostalCodeLabel().equals(that.getPostalCodeLabel())
        : that.getPostalCodeLabel() != null) {
      return false;
    }
    if (getStateLabel() != null ? !getStateLabel().equals(that.getStateLabel()) : that.getStateLabel() != null) {
      return false;
    }
    // pendingChange has no setter in this class but still takes part here. Any change to it after
    // the model is added also makes the bind checks fail.
    if (isPendingChange() != that.isPendingChange()) {
      return false;
    }
    return getStateProvinceVisibility() == that.getStateProvinceVisibility();
  }

  @Override
  public int hashCode() {
    // Uses the same 31-step accumulation, with int overflow wrapping; true flags add 1 and false
    // ones add 0. Every multiplier is odd, so two models that differ only in deleteVisible always
    // get different hashes.
    return ((((((((((((((super.hashCode() * 28629151 + (getDeleteVisible() ? 1 : 0)) * 31
        + (getAddressDetailsText() != null ? getAddressDetailsText().hashCode() : 0)) * 31
        + (listener != null ? 1 : 0)) * 31 + getSuggestionsVisibility()) * 31
        + (getSuggestions() != null ? getSuggestions().hashCode() : 0)) * 31
        + (getStates() != null ? getStates().hashCode() : 0)) * 31
        + (getCountries() != null ? getCountries().hashCode() : 0)) * 31
        + (getSuggestionSelectedListener() == null ? 0 : 1)) * 31
        + (getAddress() != null ? getAddress().hashCode() : 0)) * 31
        + (getCountry() != null ? getCountry().hashCode() : 0)) * 31
        + (getState() != null ? getState().hashCode() : 0)) * 31
        + (getPostalCodeLabel() != null ? getPostalCodeLabel().hashCode() : 0)) * 31
        + (getStateLabel() != null ? getStateLabel().hashCode() : 0)) * 31
        + (isPendingChange() ? 1 : 0)) * 31 + getStateProvinceVisibility();
  }

  @Override
  public String toString() {
    // isAddressValid in the log is the value of isPendingChange(), and content prints the address
    // details text.
    return "EditForwardingAddressFormView_{"
        + "showForwardingAddressDeleteIconVisibility=" + getDeleteVisible()
        + ", content=" + getAddressDetailsText()
        + ", listener=" + listener
        + ", suggestionsVisibility=" + getSuggestionsVisibility()
        + ", placesSuggestions=" + getSuggestions()
        + ", stateList=" + getStates()
        + ", countriesList=" + getCountries()
        + ", addedAddress=" + getAddress()
        + ", selectedCountry=" + getCountry()
        + ", selectedState=" + getState()
        + ", postalCodeTitle=" + getPostalCodeLabel()
        + ", stateTitle=" + getStateLabel()
        + ", isAddressValid=" + isPendingChange()
        + ", stateProvinceVisibility=" + getStateProvinceVisibility()
        + "}"
        + super.toString();
  }

  public boolean isPendingChange() {
    // Boolean-style alias for the superclass getter, used by equals, hashCode and toString.
    return super.getPendingChange();
  }

  @Override
  public EditForwardingAddressFormModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public EditForwardingAddressFormModel id(CharSequence key) {
    super.id(key);
    return this;
  }

  public void bindBaseHolder(AddressEditHolder holder) {
    super.unbind(holder);
  }
}
