/*
 * Binds a ConstraintLayout form holding a TextInputEditText, a TextInputLayout and a submit
 * Button. inflate creates the tree from a layout resource and always ends in bind. bind resolves
 * the three ids in order and throws with the name of the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class LoginFormBinding2 implements ViewBinding {
  private final ConstraintLayout rootView;
  
  /**
   * Stored apart from inputLayout. bind finds the edit text by its own id rather than through the
   * layout, so both ids must exist in the bound tree.
   */
  public final TextInputEditText inputEditText;
  
  public final TextInputLayout inputLayout;
  
  public final Button submitButton;
  
  private LoginFormBinding2(ConstraintLayout rootView, TextInputEditText inputEditText, TextInputLayout inputLayout, Button submitButton) {
    this.rootView = rootView;
    this.inputEditText = inputEditText;
    this.inputLayout = inputLayout;
    this.submitButton = submitButton;
  }
  
  public static LoginFormBinding2 bind(View view) {
    int id = IdRes.input_edit_text;
    TextInputEditText inputEditText = (TextInputEditText)ViewBindings.findChildViewById(view, id);
    if (inputEditText != null) {
      id = IdRes.input_layout;
      TextInputLayout inputLayout = (TextInputLayout)ViewBindings.findChildViewById(view, id);
      if (inputLayout != null) {
        id = IdRes.submit_button;
        Button submitButton = (Button)ViewBindings.findChildViewById(view, id);
        if (submitButton != null)
          return new LoginFormBinding2((ConstraintLayout)view, inputEditText, inputLayout, submitButton); 
      } 
    } 
    String str = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * Only the three-argument form exists here. The view is inflated unattached and added by hand,
   * so a non-null parent still supplies LayoutParams, and passing true with a null parent throws
   * at addView.
   */
  public static LoginFormBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(StringIds.login_form, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }
  
  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
