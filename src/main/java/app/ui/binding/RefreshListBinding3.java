/*
 * Binds a ConstraintLayout-rooted layout holding a title TextView, a RecyclerView, a retry Button
 * and a SwipyRefreshLayout. inflate creates the tree and passes its root to bind, which looks up
 * the four views in order. bind either returns them bundled with the root or throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RefreshListBinding3 implements ViewBinding {
  private final ConstraintLayout root;

  public final TextView titleLabel;

  public final RecyclerView recyclerView;

  public final Button retryButton;

  public final SwipyRefreshLayout swipeRefresh;

  private RefreshListBinding3(ConstraintLayout rootView, TextView titleLabel,
      RecyclerView recyclerView, Button retryButton,
      SwipyRefreshLayout swipeRefresh) {
    this.root = rootView;
    this.titleLabel = titleLabel;
    this.recyclerView = recyclerView;
    this.retryButton = retryButton;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Always inflates with attachToParent false, so the returned view is the layout root. When the
   * flag is true, the root is added to parent afterwards, which needs parent to be non-null.
   */
  public static RefreshListBinding3 inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(StringIds.s0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static RefreshListBinding3 bind(View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = IdRes.S5;
      TextView titleLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      id = IdRes.x6;
      RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The same id FormBinding3.bind looks up for its Button. Lookups run within each rootView's
      // own subtree, so the two layouts do not interfere.
      id = IdRes.Jb;
      Button retryButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = IdRes.Qc;
      SwipyRefreshLayout swipeRefresh = (SwipyRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      return new RefreshListBinding3((ConstraintLayout) rootView, titleLabel, recyclerView,
          retryButton, swipeRefresh);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
