/*
 * Gives typed access to a form layout rooted in a ConstraintLayout. It holds cancel and save
 * buttons, a scroll container, a note label, and five entry groups that each pair an input widget
 * with a label and a TextInputLayout. inflate hands the root to bind, which looks up nineteen
 * child ids in declaration order and throws NullPointerException naming the first one with no
 * view. Six further fields are filled in the constructor from views already found, so they add no
 * lookups and share widgets with other fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class LoginFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  /**
   * Looked up with the same scrollContainer id that FormCardBinding uses.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextInputEditText nameInput;

  @NonNull
  public final TextView nameLabel;

  @NonNull
  public final TextInputLayout nameLayout;

  /**
   * Declared as AutoCompleteTextView rather than TextInputEditText, so the view behind the
   * emailField id must be an AutoCompleteTextView or a subclass. A type mismatch throws
   * ClassCastException at the assignment in bind, not the NullPointerException raised for a
   * missing view.
   */
  @NonNull
  public final AutoCompleteTextView emailField;

  @NonNull
  public final TextView emailLabel;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final AutoCompleteTextView confirmField;

  @NonNull
  public final TextView confirmLabel;

  @NonNull
  public final TextInputLayout confirmLayout;

  @NonNull
  public final TextInputEditText phoneInput;

  @NonNull
  public final TextView phoneLabel;

  @NonNull
  public final TextInputLayout phoneLayout;

  /**
   * Checked last, so a layout missing only this label fails after all other lookups have
   * succeeded.
   */
  @NonNull
  public final TextView noteLabel;

  /** The rent-reporting sign-up's names for its email, phone and date-of-birth fields. */
  @NonNull
  public final TextInputEditText rentReportingEmailAddress;

  @NonNull
  public final TextInputLayout rentReportingEmailAddressTextLayout;

  /**
   * Holds the same TextInputEditText as phoneInput, and the field below holds the same layout as
   * phoneLayout; neither has a lookup of its own.
   */
  @NonNull
  public final TextInputEditText rentReportingPhoneNumber;

  @NonNull
  public final TextInputLayout rentReportingPhoneNumberTextLayout;

  @NonNull
  public final AutoCompleteTextView rentReportingDateOfBirth;

  @NonNull
  public final TextInputLayout rentReportingDateOfBirthTextLayout;

  /**
   * Receives only the twenty views bind found: the root plus nineteen children. The six
   * rent-reporting fields are computed from these at the end of the body.
   */
  private LoginFormBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final Button cancelButton,
      @NonNull final NestedScrollView scrollView, @NonNull final Button saveButton,
      @NonNull final TextInputEditText nameInput,
      @NonNull final TextView nameLabel, @NonNull final TextInputLayout nameLayout,
      @NonNull final AutoCompleteTextView emailField,
      @NonNull final TextView emailLabel, @NonNull final TextInputLayout emailLayout,
      @NonNull final TextInputEditText passwordInput, @NonNull final TextView passwordLabel,
      @NonNull final TextInputLayout passwordLayout,
      @NonNull final AutoCompleteTextView confirmField, @NonNull final TextView confirmLabel,
      @NonNull final TextInputLayout confirmLayout, @NonNull final TextInputEditText phoneInput,
      @NonNull final TextView phoneLabel,
      @NonNull final TextInputLayout phoneLayout, @NonNull final TextView noteLabel) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.scrollView = scrollView;
    this.saveButton = saveButton;
    this.nameInput = nameInput;
    this.nameLabel = nameLabel;
    this.nameLayout = nameLayout;
    this.emailField = emailField;
    this.emailLabel = emailLabel;
    this.emailLayout = emailLayout;
    this.passwordInput = passwordInput;
    this.passwordLabel = passwordLabel;
    this.passwordLayout = passwordLayout;
    this.confirmField = confirmField;
    this.confirmLabel = confirmLabel;
    this.confirmLayout = confirmLayout;
    this.phoneInput = phoneInput;
    this.phoneLabel = phoneLabel;
    this.phoneLayout = phoneLayout;
    this.noteLabel = noteLabel;
    // From here on, each field reuses a view already stored above instead of a new one. Two names
    // therefore point at one widget, and listeners or text set through either name reach the same
    // view. Which view each alias takes is fixed only by these six assignments.
    this.rentReportingEmailAddress = passwordInput;
    this.rentReportingEmailAddressTextLayout = passwordLayout;
    this.rentReportingPhoneNumber = phoneInput;
    this.rentReportingPhoneNumberTextLayout = phoneLayout;
    this.rentReportingDateOfBirth = emailField;
    this.rentReportingDateOfBirthTextLayout = emailLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Always inflates against parent without attaching, then attaches by hand when attachToParent is
   * true; with that flag set, parent must be non-null. Callers who want a detached view pass null
   * and false.
   */
  @NonNull
  public static LoginFormBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    final View root = inflater.inflate(StringIds.loginForm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFormBinding bind(@NonNull final View rootView) {
    // Reassigned before each of the nineteen lookups, so after a break it holds the first id, in
    // the order below, whose view was absent. For example, a layout lacking both passwordLabel and
    // phoneInput reports passwordLabel.
    int id;
    missingId: {
      id = IdRes.cancelButton;
      final Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = IdRes.scrollContainer;
      final NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = IdRes.saveButton;
      final Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = IdRes.nameInput;
      final TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) {
        break missingId;
      }

      id = IdRes.nameLabel;
      final TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = IdRes.nameLayout;
      final TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      id = IdRes.emailField;
      final AutoCompleteTextView emailField = ViewBindings.findChildViewById(rootView, id);
      if (emailField == null) {
        break missingId;
      }

      id = IdRes.emailLabel;
      final TextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = IdRes.emailLayout;
      final TextInputLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      id = IdRes.passwordInput;
      final TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = IdRes.passwordLabel;
      final TextView passwordLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordLabel == null) {
        break missingId;
      }

      id = IdRes.passwordLayout;
      final TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = IdRes.confirmField;
      final AutoCompleteTextView confirmField = ViewBindings.findChildViewById(rootView, id);
      if (confirmField == null) {
        break missingId;
      }

      id = IdRes.confirmLabel;
      final TextView confirmLabel = ViewBindings.findChildViewById(rootView, id);
      if (confirmLabel == null) {
        break missingId;
      }

      id = IdRes.confirmLayout;
      final TextInputLayout confirmLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmLayout == null) {
        break missingId;
      }

      id = IdRes.phoneInput;
      final TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = IdRes.phoneLabel;
      final TextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = IdRes.phoneLayout;
      final TextInputLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = IdRes.noteLabel;
      final TextView noteLabel = ViewBindings.findChildViewById(rootView, id);
      if (noteLabel == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned views. The root cast is still checked here
      // and fails with ClassCastException for a root that is not a ConstraintLayout.
      return new LoginFormBinding((ConstraintLayout) rootView, cancelButton, scrollView,
          saveButton, nameInput, nameLabel, nameLayout, emailField, emailLabel, emailLayout,
          passwordInput, passwordLabel, passwordLayout, confirmField, confirmLabel, confirmLayout,
          phoneInput, phoneLabel, phoneLayout, noteLabel);
    }
    // getResourceName resolves id through the root's Resources, giving the readable name used in
    // the message instead of the raw integer.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
