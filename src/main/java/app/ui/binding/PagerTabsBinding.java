/*
 * Binds a LinearLayout containing a ViewPager2 and a TabLayout. inflate builds the tree from a
 * layout resource. bind resolves the pager first and the tabs second, and throws with the name of
 * the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

public final class PagerTabsBinding implements ViewBinding {
  private final LinearLayout rootView;
  
  /**
   * bind only looks up the pager and the tabs. Nothing in this class connects the two.
   */
  public final ViewPager2 viewPager;
  
  public final TabLayout tabLayout;
  
  private PagerTabsBinding(LinearLayout rootView, ViewPager2 viewPager, TabLayout tabLayout) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.tabLayout = tabLayout;
  }
  
  public static PagerTabsBinding bind(View view) {
    int id = IdRes.view_pager;
    ViewPager2 viewPager = (ViewPager2)ViewBindings.findChildViewById(view, id);
    if (viewPager != null) {
      id = IdRes.tab_layout;
      TabLayout tabLayout = (TabLayout)ViewBindings.findChildViewById(view, id);
      if (tabLayout != null)
        return new PagerTabsBinding((LinearLayout)view, viewPager, tabLayout); 
    } 
    String str = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(str));
  }
  
  /**
   * Uses a null parent and no attach, so the returned root has no LayoutParams from a container
   * until it is added to one.
   */
  public static PagerTabsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, (ViewGroup)null, false);
  }
  
  public static PagerTabsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View view = inflater.inflate(StringIds.pager_tabs, parent, false);
    if (attachToParent)
      parent.addView(view); 
    return bind(view);
  }
  
  @Override
  public LinearLayout getRoot() {
    return this.rootView;
  }
}
