/*
 * Binds the card fields of a saved-card form: number, card type with its layout, expiry date,
 * security code and postal code. It has no inflate of its own: CreditCardDetailBinding finds the
 * form's root and passes it in, and bind searches below that root in field order. A missing view
 * stops bind with a NullPointerException naming it, and a root that is not a LinearLayout fails
 * the final cast.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.almedor.resident.R;

/**
 * The card fields of the credit_card_detail layout (its credit_card_form block); every field
 * is non-null once bind returns.
 */
public final class CreditCardFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText cardNumber;

  /**
   * Only the card type keeps its TextInputLayout; the other inputs are held as fields alone, so
   * hints or errors on their layouts are not reachable through this binding.
   */
  @NonNull
  public final TextInputLayout cardTypeLayout;

  /**
   * A MaterialAutoCompleteTextView, so the view with R.id.card_type must be that class or a
   * subclass, or bind throws ClassCastException.
   */
  @NonNull
  public final MaterialAutoCompleteTextView cardType;

  @NonNull
  public final TextInputEditText cardExpirationDate;

  @NonNull
  public final TextInputEditText securityCode;

  @NonNull
  public final TextInputEditText postalCode;

  private CreditCardFormBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText cardNumber,
      @NonNull TextInputLayout cardTypeLayout, @NonNull MaterialAutoCompleteTextView cardType,
      @NonNull TextInputEditText cardExpirationDate, @NonNull TextInputEditText securityCode,
      @NonNull TextInputEditText postalCode) {
    this.rootView = rootView;
    this.cardNumber = cardNumber;
    this.cardTypeLayout = cardTypeLayout;
    this.cardType = cardType;
    this.cardExpirationDate = cardExpirationDate;
    this.securityCode = securityCode;
    this.postalCode = postalCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreditCardFormBinding bind(@NonNull View rootView) {
    int id;
    // The ids here are snake_case (card_number, postal_code), unlike the camelCase ids in
    // CardEntryFormBinding; each lookup uses the id exactly as the layout declares it.
    missingId: {
      id = R.id.card_number;
      TextInputEditText cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
        break missingId;
      }
      id = R.id.card_type_layout;
      TextInputLayout cardTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardTypeLayout == null) {
        break missingId;
      }
      id = R.id.card_type;
      MaterialAutoCompleteTextView cardType = ViewBindings.findChildViewById(rootView, id);
      if (cardType == null) {
        break missingId;
      }
      id = R.id.card_expiration_date;
      TextInputEditText cardExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (cardExpirationDate == null) {
        break missingId;
      }
      id = R.id.security_code;
      TextInputEditText securityCode = ViewBindings.findChildViewById(rootView, id);
      if (securityCode == null) {
        break missingId;
      }
      id = R.id.postal_code;
      TextInputEditText postalCode = ViewBindings.findChildViewById(rootView, id);
      if (postalCode == null) {
        break missingId;
      }
      return new CreditCardFormBinding((LinearLayout) rootView, cardNumber, cardTypeLayout, cardType,
          cardExpirationDate, securityCode, postalCode);
    }
    // For example, with card_number through security_code found and postal_code absent, id is
    // R.id.postal_code and the message ends in ":id/postal_code".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
