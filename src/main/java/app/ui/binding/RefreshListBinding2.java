/*
 * Binds a list screen whose root is a SwipyRefreshLayout. It holds an app bar, a coordinator
 * layout, header and subheader texts, a floating add button, a spacer, an empty-state text, a
 * RecyclerView and a progress container. inflate inflates that layout and calls bind, which checks
 * nine children in field order and throws naming the first id it cannot find. The refreshLayout
 * field and the private root are the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RefreshListBinding2 implements ViewBinding {
  @NonNull
  private final SwipyRefreshLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView subheaderText;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final Space spacer;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView recyclerList;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final SwipyRefreshLayout refreshLayout;

  private RefreshListBinding2(@NonNull SwipyRefreshLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull CoordinatorLayout coordinator, @NonNull TextView headerText,
      @NonNull TextView subheaderText, @NonNull FloatingActionButton addButton,
      @NonNull Space spacer, @NonNull TextView emptyText, @NonNull RecyclerView recyclerList,
      @NonNull FrameLayout progressContainer, @NonNull SwipyRefreshLayout refreshLayout) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.coordinator = coordinator;
    this.headerText = headerText;
    this.subheaderText = subheaderText;
    this.addButton = addButton;
    this.spacer = spacer;
    this.emptyText = emptyText;
    this.recyclerList = recyclerList;
    this.progressContainer = progressContainer;
    this.refreshLayout = refreshLayout;
  }

  @Override
  @NonNull
  public SwipyRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefreshListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching it; addView attaches the root only when asked, and
    // that path requires parent to be non-null.
    View root = inflater.inflate(StringIds.refreshList, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefreshListBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run in this order and stop at the first miss. A layout missing both appBar and
      // recyclerList therefore reports only appBar.
      id = IdRes.appBar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = IdRes.coordinator;
      CoordinatorLayout coordinator = ViewBindings.findChildViewById(rootView, id);
      if (coordinator == null) {
        break missingId;
      }

      id = IdRes.headerText;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = IdRes.subheaderText;
      TextView subheaderText = ViewBindings.findChildViewById(rootView, id);
      if (subheaderText == null) {
        break missingId;
      }

      id = IdRes.addButton;
      FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = IdRes.spacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      // This empty text uses listEmptyText, not the captionText id that ListActionsBinding reads
      // for its own emptyText field.
      id = IdRes.listEmptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = IdRes.recyclerList;
      RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerList == null) {
        break missingId;
      }

      id = IdRes.progressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      // Not looked up: the refresh layout is the root itself, cast here after all nine lookups
      // succeed, so refreshLayout and getRoot return the same object. A root of another type fails
      // with a ClassCastException only at this point.
      SwipyRefreshLayout refreshLayout = (SwipyRefreshLayout) rootView;

      return new RefreshListBinding2((SwipyRefreshLayout) rootView, appBar, coordinator,
          headerText, subheaderText, addButton, spacer, emptyText, recyclerList, progressContainer,
          refreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
