/*
 * Binds the recycler screen layout, rooted at a ConstraintLayout. The binding exposes a nested
 * header binding, a frame, a container, two RecyclerViews and a text view. inflate builds the tree
 * from LayoutRes.recycler and passes the root to bind. bind finds the header first and binds it at
 * once through FrameCardBinding, then resolves the remaining children. Any missing direct child
 * stops the process with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class RecyclerBinding implements ViewBinding {
  private final ConstraintLayout rootLayout;

  /**
   * This nested binding for the header view is built inside bind, right after the header is found.
   */
  public final FrameCardBinding header;

  public final FrameLayout frame;

  public final ConstraintLayout container;

  public final RecyclerView list;

  public final TextView emptyText;

  public final RecyclerView secondList;

  private RecyclerBinding(final ConstraintLayout rootLayout, final FrameCardBinding header,
      final FrameLayout frame, final ConstraintLayout container, final RecyclerView list,
      final TextView emptyText, final RecyclerView secondList) {
    this.rootLayout = rootLayout;
    this.header = header;
    this.frame = frame;
    this.container = container;
    this.list = list;
    this.emptyText = emptyText;
    this.secondList = secondList;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  public static RecyclerBinding bind(final View rootView) {
    int id;
    missingId: {
      id = IdRes.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header is bound before the remaining lookups. Anything this call throws leaves bind at
      // once, so the later ids are never checked and no RecyclerBinding is built.
      FrameCardBinding headerBinding = FrameCardBinding.bind(header);

      id = IdRes.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = IdRes.listContainer;
      // This container is found by id rather than cast from the root. It is therefore a view below
      // the root, not the root itself.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = IdRes.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = IdRes.emptyText;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = IdRes.secondList;
      RecyclerView secondList = ViewBindings.findChildViewById(rootView, id);
      if (secondList == null) {
        break missingId;
      }

      return new RecyclerBinding((ConstraintLayout) rootView, headerBinding, frame, container, list,
          emptyText, secondList);
    }
    // A break from any lookup, including the header lookup, ends here with id naming the view that
    // was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static RecyclerBinding inflate(final LayoutInflater inflater, final ViewGroup parent,
      final boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it after
    // inflation.
    View view = inflater.inflate(LayoutRes.recycler, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return bind(view);
  }
}
