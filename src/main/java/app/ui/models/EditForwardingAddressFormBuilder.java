package app.ui.models;

import com.almedor.resident.data.AddressDTO;
import com.almedor.resident.data.CountryDTO;
import com.almedor.resident.data.StateDTO;

import app.form.listener.ResidentScreenView;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Setters for the edit-forwarding-address form. Each returns the builder so calls chain, and
 * EditForwardingAddressFormModel narrows every return type to itself.
 */
public interface EditForwardingAddressFormBuilder {
  EditForwardingAddressFormBuilder setShowDeleteIcon(boolean visible);

  EditForwardingAddressFormBuilder setContent(String content);

  EditForwardingAddressFormBuilder setListener(ResidentScreenView listener);

  EditForwardingAddressFormBuilder setStateProvinceVisibility(int hintRes);

  EditForwardingAddressFormBuilder setSuggestions(List suggestions);

  EditForwardingAddressFormBuilder setCountries(List countries);

  EditForwardingAddressFormBuilder setAddress(AddressDTO address);

  EditForwardingAddressFormBuilder setSelectedCountry(CountryDTO selectedCountry);

  EditForwardingAddressFormBuilder setSelectedState(StateDTO selectedState);

  EditForwardingAddressFormBuilder setStates(List states);

  EditForwardingAddressFormBuilder setPostalCodeLabel(String postalCodeLabel);

  EditForwardingAddressFormBuilder setStateTitle(String stateTitle);

  EditForwardingAddressFormBuilder setStateProvinceViewVisibility(int stateProvinceVisibility);

  EditForwardingAddressFormBuilder setSuggestionSelectedListener(Function1 suggestionSelectedListener);

  /**
   * The model passes key to A2 and does not call onMutation() first.
   */
  EditForwardingAddressFormBuilder key(CharSequence key);
}
