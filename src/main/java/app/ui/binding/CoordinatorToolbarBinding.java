/*
 * Wraps a CoordinatorLayout layout that contains an included sub-layout and a MaterialToolbar. Its
 * inflate overloads create the view tree, and its bind method resolves the children. Both inflate
 * overloads end in bind, which fails with a NullPointerException naming the first id it could not
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class CoordinatorToolbarBinding implements ViewBinding {
  private final CoordinatorLayout rootView;
  
  public final AnimatedEmptyBinding animatedEmpty;
  
  public final MaterialToolbar toolbar;
  
  private CoordinatorToolbarBinding(CoordinatorLayout rootView, AnimatedEmptyBinding animatedEmpty, MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.animatedEmpty = animatedEmpty;
    this.toolbar = toolbar;
  }
  
  public static CoordinatorToolbarBinding bind(View view) {
    int id = IdRes.animated_empty;
    View animatedEmptyView = ViewBindings.findChildViewById(view, id);
    if (animatedEmptyView != null) {
      // The included view is handed to AnimatedEmptyBinding.bind, so its own missing children
      // throw from there before the toolbar is checked.
      AnimatedEmptyBinding animatedEmpty = AnimatedEmptyBinding.bind(animatedEmptyView);
      id = IdRes.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar)ViewBindings.findChildViewById(view, id);
      if (toolbar != null)
        return new CoordinatorToolbarBinding((CoordinatorLayout)view, animatedEmpty, toolbar); 
    } 
    String str = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * Passes a null parent, so the inflater has no container to build LayoutParams from. The root's
   * layout attributes are therefore not applied until the view is added somewhere.
   */
  public static CoordinatorToolbarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, (ViewGroup)null, false);
  }
  
  /**
   * Inflates without attaching and then adds the view by hand, so a non-null parent still supplies
   * LayoutParams during inflation. Passing true with a null parent throws a NullPointerException
   * at addView.
   */
  public static CoordinatorToolbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(StringIds.coordinator_toolbar, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }
  
  @Override
  public CoordinatorLayout getRoot() {
    return this.rootView;
  }
}
