/*
 * Gives typed access to the fifteen views of the modify_address layout, which has a LinearLayout
 * root. inflate creates the layout and passes its root to bind. bind resolves each id in a fixed
 * order, stops at the first absent view, and otherwise hands all fifteen to the private
 * constructor. Every public field is final and refers to a view inside getRoot(), so an instance
 * never changes which views it points to.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.almedor.resident.view.AddressAutocompleteView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the address editor: the address lines, city, state, postal code, country and the save button.
 */
public final class FileStore implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Typed only as View, so callers get no subtype methods from it; bind checks only that some view
   * with this id exists.
   */
  @NonNull
  public final View scrollTarget;

  @NonNull
  public final AddressAutocompleteView addressLine1;

  @NonNull
  public final TextView addressLine2;

  /**
   * Each text field is paired with the TextInputLayout that wraps it, and both must be present for
   * bind to succeed.
   */
  @NonNull
  public final TextInputEditText addressCity;

  @NonNull
  public final TextInputLayout addressCityTextLayout;

  @NonNull
  public final TextView addressStateLabel;

  /**
   * An AutoCompleteTextView rather than a plain edit text, so it can show suggestions from an
   * adapter that callers set; this binding sets none.
   */
  @NonNull
  public final AutoCompleteTextView addressState;

  @NonNull
  public final TextInputLayout addressStateTextLayout;

  @NonNull
  public final TextView addressPostalCodeLabel;

  @NonNull
  public final TextInputEditText addressPostalCode;

  @NonNull
  public final TextInputLayout addressPostalCodeTextLayout;

  @NonNull
  public final AutoCompleteTextView addressCountry;

  @NonNull
  public final TextInputLayout addressCountryTextLayout;

  @NonNull
  public final Button saveButton;

  /**
   * Takes the root and fifteen views in the same order bind finds them, so any change to this
   * signature must be mirrored in the call at the end of bind.
   */
  private FileStore(@NonNull LinearLayout rootView, @NonNull ScrollView scrollView, @NonNull View scrollTarget, @NonNull AddressAutocompleteView addressLine1, @NonNull TextView addressLine2, @NonNull TextInputEditText addressCity, @NonNull TextInputLayout addressCityTextLayout, @NonNull TextView addressStateLabel, @NonNull AutoCompleteTextView addressState, @NonNull TextInputLayout addressStateTextLayout, @NonNull TextView addressPostalCodeLabel, @NonNull TextInputEditText addressPostalCode, @NonNull TextInputLayout addressPostalCodeTextLayout, @NonNull AutoCompleteTextView addressCountry, @NonNull TextInputLayout addressCountryTextLayout, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.scrollTarget = scrollTarget;
    this.addressLine1 = addressLine1;
    this.addressLine2 = addressLine2;
    this.addressCity = addressCity;
    this.addressCityTextLayout = addressCityTextLayout;
    this.addressStateLabel = addressStateLabel;
    this.addressState = addressState;
    this.addressStateTextLayout = addressStateTextLayout;
    this.addressPostalCodeLabel = addressPostalCodeLabel;
    this.addressPostalCode = addressPostalCode;
    this.addressPostalCodeTextLayout = addressPostalCodeTextLayout;
    this.addressCountry = addressCountry;
    this.addressCountryTextLayout = addressCountryTextLayout;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileStore inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileStore inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // modify_address is inflated with attachToParent false, so the root's layout parameters come
    // from parent while attaching is left to the if below.
    View root = inflater.inflate(R.layout.modify_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileStore bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // Fifteen sequential lookups; the first one that returns null ends the block with id still
    // holding that lookup's resource id.
    missingId: {
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.scrollTarget;
      View scrollTarget = ViewBindings.findChildViewById(rootView, id);
      if (scrollTarget == null) {
        break missingId;
      }

      id = R.id.addressLine1;
      // findChildViewById casts its result to the declared type without checking, so a view of
      // another class under this id throws ClassCastException here instead of reaching the
      // missing-view message.
      AddressAutocompleteView addressLine1 = ViewBindings.findChildViewById(rootView, id);
      if (addressLine1 == null) {
        break missingId;
      }

      id = R.id.addressLine2;
      TextView addressLine2 = ViewBindings.findChildViewById(rootView, id);
      if (addressLine2 == null) {
        break missingId;
      }

      id = R.id.addressCity;
      TextInputEditText addressCity = ViewBindings.findChildViewById(rootView, id);
      if (addressCity == null) {
        break missingId;
      }

      id = R.id.addressCityTextLayout;
      TextInputLayout addressCityTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressCityTextLayout == null) {
        break missingId;
      }

      id = R.id.addressStateLabel;
      TextView addressStateLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressStateLabel == null) {
        break missingId;
      }

      id = R.id.addressState;
      AutoCompleteTextView addressState = ViewBindings.findChildViewById(rootView, id);
      if (addressState == null) {
        break missingId;
      }

      id = R.id.addressStateTextLayout;
      TextInputLayout addressStateTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressStateTextLayout == null) {
        break missingId;
      }

      id = R.id.addressPostalCodeLabel;
      TextView addressPostalCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (addressPostalCodeLabel == null) {
        break missingId;
      }

      id = R.id.addressPostalCode;
      TextInputEditText addressPostalCode = ViewBindings.findChildViewById(rootView, id);
      if (addressPostalCode == null) {
        break missingId;
      }

      id = R.id.addressPostalCodeTextLayout;
      TextInputLayout addressPostalCodeTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressPostalCodeTextLayout == null) {
        break missingId;
      }

      id = R.id.addressCountry;
      AutoCompleteTextView addressCountry = ViewBindings.findChildViewById(rootView, id);
      if (addressCountry == null) {
        break missingId;
      }

      id = R.id.addressCountryTextLayout;
      TextInputLayout addressCountryTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressCountryTextLayout == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // All fifteen lookups have passed at this point; the root is cast to LinearLayout to match
      // getRoot's return type.
      return new FileStore((LinearLayout) rootView, scrollView, scrollTarget, addressLine1, addressLine2, addressCity, addressCityTextLayout, addressStateLabel, addressState, addressStateTextLayout, addressPostalCodeLabel, addressPostalCode, addressPostalCodeTextLayout, addressCountry, addressCountryTextLayout, saveButton);
    }
    // Runs only after a break; for example, a layout lacking addressPostalCode but having every
    // earlier view yields a message ending in that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
