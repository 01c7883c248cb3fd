/*
 * Binds a list screen rooted in a CoordinatorLayout with a header row, a floating add button, a
 * RecyclerView and an empty-state text. inflate produces the layout and passes its root to bind,
 * which resolves the four required children by id and throws, naming the first missing one. The
 * header and the button are each exposed under two field names that point at the same view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class FabListBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final FloatingActionButton addButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView emptyText;

  /** The header under the name QuickActionsActivity animates it by. */
  @NonNull
  public final LinearLayout container;

  /** The add button under the name of its id. */
  @NonNull
  public final FloatingActionButton fab;

  private FabListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout headerLayout, @NonNull FloatingActionButton addButton,
      @NonNull RecyclerView recyclerView, @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.headerLayout = headerLayout;
    this.addButton = addButton;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    // container and fab are assigned from the same arguments as headerLayout and addButton, so
    // changes through either name reach one view.
    this.container = headerLayout;
    this.fab = addButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FabListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attaching; the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FabListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutRes.fab_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FabListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = IdRes.header_layout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      // The add button is found under IdRes.fab, the same id ToolbarFabBinding looks up. Each
      // lookup searches only under the root passed to this bind.
      id = IdRes.fab;
      FloatingActionButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = IdRes.fab_list_recycler;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = IdRes.empty_text;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // A root that is not a CoordinatorLayout makes this cast throw ClassCastException after all
      // children were found.
      return new FabListBinding((CoordinatorLayout) rootView, headerLayout, addButton, recyclerView,
          emptyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
