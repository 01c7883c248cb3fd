/*
 * Resolves every input of the card entry form up front so screen code reads and decorates fields
 * through named references. inflate creates the layout, attaches it if asked and passes the root
 * to bind; bind looks up 26 views under the root in the order the fields are declared and builds
 * the binding only when all are present. bind requires both owner groups, the name on card with
 * billing address and the card holder's name, birth date and address, so the layout must contain
 * both even when a screen shows only one. A missing view ends bind with a NullPointerException
 * naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * View holder for the card_entry_form layout (NewCreditCardPaymentMethodFragment's card fields:
 * number, expiry, security code, then either the name on the card and billing address or the card
 * holder's name, date of birth and address); every field is non-null once bind returns.
 */
public final class CardEntryFormBinding implements ViewBinding {
  /**
   * The form's top view, cast from the inflated root only after all 26 lookups succeed; getRoot
   * returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each input comes as a pair: the TextInputLayout that draws the hint and error around the
   * field, and the field that holds the typed text. Keeping both lets callers set an error on the
   * layout while reading the value from the field.
   */
  @NonNull
  public final TextInputLayout cardNumberTextLayout;

  @NonNull
  public final TextInputEditText cardNumber;

  @NonNull
  public final TextInputLayout cardExpirationDateTextLayout;

  @NonNull
  public final TextInputEditText cardExpirationDate;

  @NonNull
  public final TextInputLayout cardSecurityCodeTextLayout;

  @NonNull
  public final TextInputEditText cardSecurityCode;

  /**
   * Labels are separate TextViews above their fields, so they are found and held like the inputs
   * even though they take no input.
   */
  @NonNull
  public final TextView cardNameOnCardLabel;

  @NonNull
  public final TextInputLayout cardNameOnCardTextLayout;

  @NonNull
  public final TextInputEditText cardNameOnCard;

  @NonNull
  public final TextView cardBillingAddressLabel;

  @NonNull
  public final TextInputLayout cardBillingAddressTextLayout;

  /**
   * Typed as MaterialAutoCompleteTextView, as are cardHolderDateOfBirth and cardHolderAddress;
   * bind's lookup for these ids throws ClassCastException if the layout puts a plain edit text
   * there.
   */
  @NonNull
  public final MaterialAutoCompleteTextView cardBillingAddress;

  /**
   * From here on the card holder group starts; bind requires these views just as it requires the
   * name-on-card group above.
   */
  @NonNull
  public final TextView cardHolderTitle;

  @NonNull
  public final TextView cardHolderSubtitle;

  @NonNull
  public final TextView cardHolderFirstNameLabel;

  @NonNull
  public final TextInputLayout cardHolderFirstNameTextLayout;

  @NonNull
  public final TextInputEditText cardHolderFirstName;

  @NonNull
  public final TextView cardHolderLastNameLabel;

  @NonNull
  public final TextInputLayout cardHolderLastNameTextLayout;

  @NonNull
  public final TextInputEditText cardHolderLastName;

  @NonNull
  public final TextView cardHolderDateOfBirthLabel;

  @NonNull
  public final TextInputLayout cardHolderDateOfBirthTextLayout;

  @NonNull
  public final MaterialAutoCompleteTextView cardHolderDateOfBirth;

  @NonNull
  public final TextView cardHolderAddressLabel;

  @NonNull
  public final TextInputLayout cardHolderAddressTextLayout;

  @NonNull
  public final MaterialAutoCompleteTextView cardHolderAddress;

  /**
   * Private and reached only from bind, which passes arguments in field order; neighbouring
   * parameters share types, so the compiler does not catch a swapped pair, and bind's call must
   * match this list whenever a field is added.
   */
  private CardEntryFormBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputLayout cardNumberTextLayout,
      @NonNull TextInputEditText cardNumber,
      @NonNull TextInputLayout cardExpirationDateTextLayout,
      @NonNull TextInputEditText cardExpirationDate,
      @NonNull TextInputLayout cardSecurityCodeTextLayout,
      @NonNull TextInputEditText cardSecurityCode,
      @NonNull TextView cardNameOnCardLabel,
      @NonNull TextInputLayout cardNameOnCardTextLayout,
      @NonNull TextInputEditText cardNameOnCard,
      @NonNull TextView cardBillingAddressLabel,
      @NonNull TextInputLayout cardBillingAddressTextLayout,
      @NonNull MaterialAutoCompleteTextView cardBillingAddress,
      @NonNull TextView cardHolderTitle,
      @NonNull TextView cardHolderSubtitle,
      @NonNull TextView cardHolderFirstNameLabel,
      @NonNull TextInputLayout cardHolderFirstNameTextLayout,
      @NonNull TextInputEditText cardHolderFirstName,
      @NonNull TextView cardHolderLastNameLabel,
      @NonNull TextInputLayout cardHolderLastNameTextLayout,
      @NonNull TextInputEditText cardHolderLastName,
      @NonNull TextView cardHolderDateOfBirthLabel,
      @NonNull TextInputLayout cardHolderDateOfBirthTextLayout,
      @NonNull MaterialAutoCompleteTextView cardHolderDateOfBirth,
      @NonNull TextView cardHolderAddressLabel,
      @NonNull TextInputLayout cardHolderAddressTextLayout,
      @NonNull MaterialAutoCompleteTextView cardHolderAddress) {
    // Fields are assigned in declaration order and are all final, so a binding's views never
    // change after construction; binding a fresh tree needs a new call to bind.
    this.rootView = rootView;
    this.cardNumberTextLayout = cardNumberTextLayout;
    this.cardNumber = cardNumber;
    this.cardExpirationDateTextLayout = cardExpirationDateTextLayout;
    this.cardExpirationDate = cardExpirationDate;
    this.cardSecurityCodeTextLayout = cardSecurityCodeTextLayout;
    this.cardSecurityCode = cardSecurityCode;
    this.cardNameOnCardLabel = cardNameOnCardLabel;
    this.cardNameOnCardTextLayout = cardNameOnCardTextLayout;
    this.cardNameOnCard = cardNameOnCard;
    this.cardBillingAddressLabel = cardBillingAddressLabel;
    this.cardBillingAddressTextLayout = cardBillingAddressTextLayout;
    this.cardBillingAddress = cardBillingAddress;
    this.cardHolderTitle = cardHolderTitle;
    this.cardHolderSubtitle = cardHolderSubtitle;
    this.cardHolderFirstNameLabel = cardHolderFirstNameLabel;
    this.cardHolderFirstNameTextLayout = cardHolderFirstNameTextLayout;
    this.cardHolderFirstName = cardHolderFirstName;
    this.cardHolderLastNameLabel = cardHolderLastNameLabel;
    this.cardHolderLastNameTextLayout = cardHolderLastNameTextLayout;
    this.cardHolderLastName = cardHolderLastName;
    this.cardHolderDateOfBirthLabel = cardHolderDateOfBirthLabel;
    this.cardHolderDateOfBirthTextLayout = cardHolderDateOfBirthTextLayout;
    this.cardHolderDateOfBirth = cardHolderDateOfBirth;
    this.cardHolderAddressLabel = cardHolderAddressLabel;
    this.cardHolderAddressTextLayout = cardHolderAddressTextLayout;
    this.cardHolderAddress = cardHolderAddress;
  }

  /**
   * Returns LinearLayout, narrower than ViewBinding's View, so callers get LinearLayout methods
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false, since attaching calls parent.addView.
   */
  @NonNull
  public static CardEntryFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout parameters are built for that parent, but
    // attaching is left to addView below; inflating with attach set to true would return the
    // parent instead of the form root, and bind needs the form root.
    View root = inflater.inflate(R.layout.card_entry_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both paths end in bind, so inflate enforces the same required views as binding an existing
    // tree.
    return bind(root);
  }

  @NonNull
  public static CardEntryFormBinding bind(@NonNull View rootView) {
    // Records the id under test; when a lookup fails, the break leaves the block with this still
    // set, and the code after the block turns it into the message.
    int id;
    missingId: {
      id = R.id.cardNumberTextLayout;
      // findChildViewById looks only below rootView, so the root's own id never satisfies a
      // lookup.
      TextInputLayout cardNumberTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberTextLayout == null) {
        break missingId;
      }

      id = R.id.cardNumber;
      TextInputEditText cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
        break missingId;
      }

      id = R.id.cardExpirationDateTextLayout;
      TextInputLayout cardExpirationDateTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardExpirationDateTextLayout == null) {
        break missingId;
      }

      id = R.id.cardExpirationDate;
      TextInputEditText cardExpirationDate = ViewBindings.findChildViewById(rootView, id);
      if (cardExpirationDate == null) {
        break missingId;
      }

      id = R.id.cardSecurityCodeTextLayout;
      TextInputLayout cardSecurityCodeTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardSecurityCodeTextLayout == null) {
        break missingId;
      }

      id = R.id.cardSecurityCode;
      TextInputEditText cardSecurityCode = ViewBindings.findChildViewById(rootView, id);
      if (cardSecurityCode == null) {
        break missingId;
      }

      // Lookups follow field order, so only the first absent view in that order is reported even
      // if several are missing; for example, with both cardNameOnCardLabel and cardHolderTitle
      // absent, only the label's id appears.
      id = R.id.cardNameOnCardLabel;
      TextView cardNameOnCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardNameOnCardLabel == null) {
        break missingId;
      }

      id = R.id.cardNameOnCardTextLayout;
      TextInputLayout cardNameOnCardTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardNameOnCardTextLayout == null) {
        break missingId;
      }

      id = R.id.cardNameOnCard;
      TextInputEditText cardNameOnCard = ViewBindings.findChildViewById(rootView, id);
      if (cardNameOnCard == null) {
        break missingId;
      }

      id = R.id.cardBillingAddressLabel;
      TextView cardBillingAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardBillingAddressLabel == null) {
        break missingId;
      }

      id = R.id.cardBillingAddressTextLayout;
      TextInputLayout cardBillingAddressTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardBillingAddressTextLayout == null) {
        break missingId;
      }

      id = R.id.cardBillingAddress;
      MaterialAutoCompleteTextView cardBillingAddress = ViewBindings.findChildViewById(rootView, id);
      if (cardBillingAddress == null) {
        break missingId;
      }

      id = R.id.cardHolderTitle;
      TextView cardHolderTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderTitle == null) {
        break missingId;
      }

      id = R.id.cardHolderSubtitle;
      TextView cardHolderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderSubtitle == null) {
        break missingId;
      }

      id = R.id.cardHolderFirstNameLabel;
      TextView cardHolderFirstNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderFirstNameLabel == null) {
        break missingId;
      }

      id = R.id.cardHolderFirstNameTextLayout;
      TextInputLayout cardHolderFirstNameTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderFirstNameTextLayout == null) {
        break missingId;
      }

      id = R.id.cardHolderFirstName;
      TextInputEditText cardHolderFirstName = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderFirstName == null) {
        break missingId;
      }

      id = R.id.cardHolderLastNameLabel;
      TextView cardHolderLastNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderLastNameLabel == null) {
        break missingId;
      }

      id = R.id.cardHolderLastNameTextLayout;
      TextInputLayout cardHolderLastNameTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderLastNameTextLayout == null) {
        break missingId;
      }

      id = R.id.cardHolderLastName;
      TextInputEditText cardHolderLastName = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderLastName == null) {
        break missingId;
      }

      id = R.id.cardHolderDateOfBirthLabel;
      TextView cardHolderDateOfBirthLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderDateOfBirthLabel == null) {
        break missingId;
      }

      id = R.id.cardHolderDateOfBirthTextLayout;
      TextInputLayout cardHolderDateOfBirthTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderDateOfBirthTextLayout == null) {
        break missingId;
      }

      id = R.id.cardHolderDateOfBirth;
      MaterialAutoCompleteTextView cardHolderDateOfBirth = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderDateOfBirth == null) {
        break missingId;
      }

      id = R.id.cardHolderAddressLabel;
      TextView cardHolderAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderAddressLabel == null) {
        break missingId;
      }

      id = R.id.cardHolderAddressTextLayout;
      TextInputLayout cardHolderAddressTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderAddressTextLayout == null) {
        break missingId;
      }

      id = R.id.cardHolderAddress;
      MaterialAutoCompleteTextView cardHolderAddress = ViewBindings.findChildViewById(rootView, id);
      if (cardHolderAddress == null) {
        break missingId;
      }

      // The LinearLayout cast happens only here, after all views are found; a root of another
      // class throws ClassCastException rather than the missing-id error.
      return new CardEntryFormBinding((LinearLayout) rootView, cardNumberTextLayout, cardNumber, cardExpirationDateTextLayout, cardExpirationDate, cardSecurityCodeTextLayout, cardSecurityCode, cardNameOnCardLabel, cardNameOnCardTextLayout, cardNameOnCard, cardBillingAddressLabel, cardBillingAddressTextLayout, cardBillingAddress, cardHolderTitle, cardHolderSubtitle, cardHolderFirstNameLabel, cardHolderFirstNameTextLayout, cardHolderFirstName, cardHolderLastNameLabel, cardHolderLastNameTextLayout, cardHolderLastName, cardHolderDateOfBirthLabel, cardHolderDateOfBirthTextLayout, cardHolderDateOfBirth, cardHolderAddressLabel, cardHolderAddressTextLayout, cardHolderAddress);
    }
    // getResourceName yields package:type/entry, so a missing cardHolderAddress gives a message
    // ending in ":id/cardHolderAddress".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
