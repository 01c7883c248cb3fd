/*
 * Keeps typed references to the views of the resident_services layout: a swipe-to-refresh
 * container, a RecyclerView, a loading view and a nested empty-list block. inflate builds the tree
 * and hands it to bind, which finds each child by id in order. The nested block is found as a
 * plain View and then passed to EmptyListBinding.bind, so its own children are checked too. Either
 * every reference is set or bind throws.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

/**
 * Binding for the resident-services screen: the refreshable list, the loading view and the empty state it includes.
 */
public final class ResidentServicesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View loadingView;

  /**
   * This is a nested binding, not a View. The included block's root is reached through
   * emptyState.getRoot().
   */
  @NonNull
  public final EmptyListBinding emptyState;

  private ResidentServicesBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout refreshLayout, @NonNull RecyclerView recyclerView, @NonNull View loadingView, @NonNull EmptyListBinding emptyState) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.recyclerView = recyclerView;
    this.loadingView = loadingView;
    this.emptyState = emptyState;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResidentServicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResidentServicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation. When attachToParent is true it is added below,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.resident_services, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResidentServicesBinding bind(@NonNull View rootView) {
    // The first view that is missing is reported by its id.
    int id;
    // A missing view breaks out of this block with id naming that view. Only a complete set of
    // views returns from inside.
    missingId: {
      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.loadingView;
      View loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.emptyState;
      // Only the include's root is found under this id. EmptyListBinding.bind then checks its
      // image and texts and throws with their id if one is missing, so the error can name an id
      // from empty_list rather than from this layout.
      View emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }
      EmptyListBinding emptyState = EmptyListBinding.bind(emptyStateView);

      // The root is cast to FrameLayout only after every lookup succeeded. A different root type
      // throws ClassCastException here.
      return new ResidentServicesBinding((FrameLayout) rootView, refreshLayout, recyclerView, loadingView,
          emptyState);
    }
    // The failing id is turned into its resource name for the message; ids from the nested block
    // fail inside EmptyListBinding.bind instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
