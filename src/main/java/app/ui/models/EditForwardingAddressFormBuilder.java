/*
 * Chainable builder contract implemented by EditForwardingAddressFormModel, whose setters each
 * return the model itself.
 */
package app.ui.models;

import com.almedor.resident.data.AddressDTO;
import com.almedor.resident.data.CountryDTO;
import com.almedor.resident.data.StateDTO;

import app.form.listener.ResidentScreenView;

import java.util.List;

import kotlin.jvm.functions.Function1;

public interface EditForwardingAddressFormBuilder {
  EditForwardingAddressFormBuilder showDeleteIcon(boolean visible);

  EditForwardingAddressFormBuilder content(String content);

  EditForwardingAddressFormBuilder listener(ResidentScreenView listener);

  /**
   * Parameter names do not match what the model stores: titleRes sets the suggestions visibility,
   * and hintRes below sets the state/province visibility.
   */
  EditForwardingAddressFormBuilder titleRes(int hintRes);

  EditForwardingAddressFormBuilder validationErrors(List suggestions);

  /**
   * The model stores this list as its countries, while validationErrors above becomes its
   * suggestions list.
   */
  EditForwardingAddressFormBuilder suggestions(List countries);

  EditForwardingAddressFormBuilder address(AddressDTO address);

  EditForwardingAddressFormBuilder country(CountryDTO selectedCountry);

  EditForwardingAddressFormBuilder state(StateDTO selectedState);

  EditForwardingAddressFormBuilder options(List states);

  EditForwardingAddressFormBuilder zipCode(String postalCodeLabel);

  EditForwardingAddressFormBuilder street(String stateTitle);

  EditForwardingAddressFormBuilder hintRes(int stateProvinceVisibility);

  EditForwardingAddressFormBuilder onAddressChanged(Function1 suggestionSelectedListener);

  /**
   * The model passes key to A2 and does not call onMutation() first.
   */
  EditForwardingAddressFormBuilder id(CharSequence key);
}
