/*
 * Binds the reset_password layout, under a FrameLayout root, to a progress bar and to an included
 * form that gets its own binding. bind finds the progress bar, then finds the form's root view and
 * delegates to TextFormBinding.bind. The form's children are therefore resolved by that class
 * rather than here.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.binding.TextFormBinding;

import com.almedor.resident.R;

/**
 * Binding for the reset-password screen: the e-mail form it includes (app.ui.binding.TextFormBinding) and a loading indicator.
 */
public final class ResetPasswordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProgressBar loadingIndicator;

  /**
   * Holds a nested binding instead of a view, and callers reach the form's widgets through it.
   */
  @NonNull
  public final TextFormBinding formContainer;

  private ResetPasswordBinding(@NonNull FrameLayout rootView, @NonNull ProgressBar loadingIndicator,
      @NonNull TextFormBinding formContainer) {
    this.rootView = rootView;
    this.loadingIndicator = loadingIndicator;
    this.formContainer = formContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reset_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResetPasswordBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    missingId: {
      id = R.id.loadingIndicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.formContainer;
      // Looked up as a plain View because only its id is checked here; the nested binding below
      // interprets it.
      View formContainerView = ViewBindings.findChildViewById(rootView, id);
      if (formContainerView == null) {
        break missingId;
      }
      // If this nested bind throws, nothing here catches it, so the exception reaches the caller
      // unchanged instead of becoming the missing-id message below.
      TextFormBinding formContainer = TextFormBinding.bind(formContainerView);

      return new ResetPasswordBinding((FrameLayout) rootView, loadingIndicator, formContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
