package app.ui.models;

import com.almedor.resident.data.AddressDTO;
import com.almedor.resident.data.CountryDTO;
import com.almedor.resident.data.StateDTO;

import app.form.listener.ResidentScreenView;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * A builder interface for generating models in Java with a fluent API.
 */
public interface AddressFormViewBuilder {
  /**
   * Set a key to uniquely identify this item in the model.
   */
  AddressFormViewBuilder id(CharSequence key);

  AddressFormViewBuilder titleRes(int titleRes);

  AddressFormViewBuilder hintRes(int hintRes);

  AddressFormViewBuilder address(AddressDTO address);

  /**
   * Raw List, so the element type is not checked at compile time. The same applies to
   * validationErrors and options.
   */
  AddressFormViewBuilder suggestions(List suggestions);

  /**
   * Raw Function1, so its argument and result types are not checked at compile time.
   */
  AddressFormViewBuilder onAddressChanged(Function1 onAddressChanged);

  AddressFormViewBuilder validationErrors(List validationErrors);

  AddressFormViewBuilder state(StateDTO state);

  AddressFormViewBuilder street(String street);

  AddressFormViewBuilder zipCode(String zipCode);

  AddressFormViewBuilder country(CountryDTO country);

  AddressFormViewBuilder options(List options);

  AddressFormViewBuilder listener(ResidentScreenView listener);
}
