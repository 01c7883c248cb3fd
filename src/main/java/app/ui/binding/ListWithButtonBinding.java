/*
 * Binds a LinearLayout holding a Button and a RecyclerView. Its inflate overloads create the tree
 * and pass it to bind. bind checks the button id first, then the recycler id, and throws naming
 * whichever was missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class ListWithButtonBinding implements ViewBinding {
  private final LinearLayout rootView;
  
  public final Button button;
  
  public final RecyclerView recyclerView;
  
  private ListWithButtonBinding(LinearLayout rootView, Button button, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.button = button;
    this.recyclerView = recyclerView;
  }
  
  /**
   * If both ids are absent, only list_button is reported, since the chain stops at the first null.
   */
  public static ListWithButtonBinding bind(View view) {
    int id = IdRes.list_button;
    Button button = (Button)ViewBindings.findChildViewById(view, id);
    if (button != null) {
      id = IdRes.list_recycler;
      RecyclerView recyclerView = (RecyclerView)ViewBindings.findChildViewById(view, id);
      if (recyclerView != null)
        return new ListWithButtonBinding((LinearLayout)view, button, recyclerView); 
    } 
    String str = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * Inflates with no parent, so the root is returned detached and without LayoutParams from any
   * container.
   */
  public static ListWithButtonBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, (ViewGroup)null, false);
  }
  
  /**
   * A non-null parent supplies LayoutParams even when not attaching. Passing attachToParent true
   * with a null parent throws at addView, before bind runs.
   */
  public static ListWithButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(StringIds.list_with_button, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }
  
  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
