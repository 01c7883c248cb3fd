/*
 * Binds a ConstraintLayout row holding an ImageView, a CheckedTextView and a separator view. It
 * checks the three ids in order and throws with the name of the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;

public final class CheckableItemBinding3 implements ViewBinding {
  private final ConstraintLayout rootView;
  
  public final ImageView icon;
  
  public final CheckedTextView checkedText;
  
  public final View separator;
  
  /**
   * The same object as rootView: bind passes the cast root for both parameters, so this field and
   * getRoot return one view.
   */
  public final ConstraintLayout container;
  
  private CheckableItemBinding3(ConstraintLayout rootView, ImageView icon, CheckedTextView checkedText, View separator, ConstraintLayout container) {
    this.rootView = rootView;
    this.icon = icon;
    this.checkedText = checkedText;
    this.separator = separator;
    this.container = container;
  }
  
  /**
   * id is reassigned before each lookup, so the throw below names the view that was missing. A
   * root that is not a ConstraintLayout fails with ClassCastException only after all three
   * children are found.
   */
  public static CheckableItemBinding3 bind(View view) {
    int id = IdRes.item_icon;
    ImageView icon = (ImageView)ViewBindings.findChildViewById(view, id);
    if (icon != null) {
      id = IdRes.item_checked_text;
      CheckedTextView checkedText = (CheckedTextView)ViewBindings.findChildViewById(view, id);
      if (checkedText != null) {
        id = IdRes.item_separator;
        View separator = ViewBindings.findChildViewById(view, id);
        if (separator != null) {
          ConstraintLayout container = (ConstraintLayout)view;
          return new CheckableItemBinding3(container, icon, checkedText, separator, container); 
        } 
      } 
    } 
    String str = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  @Override
  public ConstraintLayout getRoot() {
    return this.rootView;
  }
}
