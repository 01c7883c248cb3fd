/*
 * Gives typed access to the widgets of a form card whose root is a ConstraintLayout. inflate reads
 * the layout and hands the root to bind, which checks eleven child ids in a fixed order and throws
 * NullPointerException naming the first that has no view. The constructor also fills two extra
 * fields by reusing the autocomplete field and its input layout, so each of those pairs names the
 * same widget and no extra ids are looked up for them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class FormCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by the formCard id among the root's children, so it is a nested card, not the root.
   */
  @NonNull
  public final CardView cardView;

  @NonNull
  public final Button actionButton;

  /**
   * Looked up with the scrollContainer id, the same id LoginFormBinding uses for its scroll view.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView hintView;

  @NonNull
  public final AutoCompleteTextView autoCompleteField;

  @NonNull
  public final TextView errorView;

  @NonNull
  public final TextInputLayout inputLayout;

  /** The rent-reporting sign-up's names for its payment-method field and its layout. */
  @NonNull
  public final AutoCompleteTextView rentReportingPaymentMethod;

  /**
   * Set to the same object as inputLayout in the constructor, just as the field above mirrors
   * autoCompleteField.
   */
  @NonNull
  public final TextInputLayout rentReportingPaymentMethodTextLayout;

  /**
   * Takes only the twelve views bind found. The two rent-reporting fields are derived from
   * autoCompleteField and inputLayout instead of being passed in.
   */
  private FormCardBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final CardView cardView, @NonNull final Button actionButton,
      @NonNull final NestedScrollView scrollView, @NonNull final TextView labelOne,
      @NonNull final TextView labelTwo,
      @NonNull final TextView labelThree, @NonNull final CheckBox checkBox,
      @NonNull final TextView hintView,
      @NonNull final AutoCompleteTextView autoCompleteField, @NonNull final TextView errorView,
      @NonNull final TextInputLayout inputLayout) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.actionButton = actionButton;
    this.scrollView = scrollView;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.checkBox = checkBox;
    this.hintView = hintView;
    this.autoCompleteField = autoCompleteField;
    this.errorView = errorView;
    this.inputLayout = inputLayout;
    // These aliases are assigned last. Text or errors set through either name affect the same
    // widget, so code that uses both names must not expect separate state.
    this.rentReportingPaymentMethod = autoCompleteField;
    this.rentReportingPaymentMethodTextLayout = inputLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This is the only inflate overload here, so callers always pass parent and attachToParent.
   * parent may be null only when attachToParent is false, because addView is called on it
   * otherwise.
   */
  @NonNull
  public static FormCardBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(StringIds.formCard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormCardBinding bind(@NonNull final View rootView) {
    // Tracks the current id so the exception after the block names the failing one. For example,
    // with the card present but the action button missing, id still holds formActionButton when
    // the break exits.
    int id;
    missingId: {
      id = IdRes.formCard;
      final CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = IdRes.formActionButton;
      final Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = IdRes.scrollContainer;
      final NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.formLabelOne;
      final TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = IdRes.formLabelTwo;
      final TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = IdRes.formLabelThree;
      final TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = IdRes.formCheckBox;
      final CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = IdRes.formHint;
      final TextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      id = IdRes.formAutoComplete;
      final AutoCompleteTextView autoCompleteField = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteField == null) {
        break missingId;
      }

      id = IdRes.formError;
      final TextView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = IdRes.formInputLayout;
      final TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      // All eleven checks have passed here, so the cast of the root is the last way this method
      // can fail, with ClassCastException if the root is not a ConstraintLayout.
      return new FormCardBinding((ConstraintLayout) rootView, cardView, actionButton, scrollView,
          labelOne, labelTwo, labelThree, checkBox, hintView, autoCompleteField, errorView,
          inputLayout);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
