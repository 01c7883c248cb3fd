/*
 * Binds a refreshable list screen laid out in a ConstraintLayout: a swipe-to-refresh layout, a
 * RecyclerView inside a frame, action and retry buttons, an empty-text view and an included
 * empty-state view wrapped in a FrameCardBinding. The inflate method builds the tree from
 * Layouts.refresh_list and passes its root to bind. bind looks up seven views in a fixed order;
 * the first missing one ends the search with a NullPointerException naming its resource, so a
 * binding is only built when all exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import resources.Layouts;
import app.resources2.ViewIds;

public final class RefreshListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button actionButton;

    /**
     * Wraps the view found by the empty_state id through FrameCardBinding.bind.
     */
    @NonNull
    public final FrameCardBinding emptyState;

    /**
     * Filled from the overlay_frame id; lookups only search below this root, so each layout finds
     * its own view with that id.
     */
    @NonNull
    public final FrameLayout listContainer;

    @NonNull
    public final SwipyRefreshLayout refreshLayout;

    /** [refreshLayout] under the name the event details screen reads. */
    @NonNull
    public SwipyRefreshLayout getSwipeRefreshLayout() {
        // Returns the field itself, so both names give the same view instance.
        return refreshLayout;
    }

    @NonNull
    public final Button retryButton;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final TextView emptyText;

    private RefreshListBinding(@NonNull ConstraintLayout rootView, @NonNull Button actionButton,
            @NonNull FrameCardBinding emptyState, @NonNull FrameLayout listContainer,
            @NonNull SwipyRefreshLayout refreshLayout, @NonNull Button retryButton,
            @NonNull RecyclerView listView, @NonNull TextView emptyText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.emptyState = emptyState;
        this.listContainer = listContainer;
        this.refreshLayout = refreshLayout;
        this.retryButton = retryButton;
        this.listView = listView;
        this.emptyText = emptyText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RefreshListBinding bind(@NonNull View rootView) {
        // Holds the id under test; after a break it names the missing view.
        int id;
        missingId:
        {
            id = ViewIds.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = ViewIds.empty_state;
            // Looked up as a plain View, since only the nested binding needs its content.
            View empty_state = ViewBindings.findChildViewById(rootView, id);
            if (empty_state == null) {
                break missingId;
            }
            // Runs immediately, before empty_text is looked up; an exception from it leaves this
            // method without reaching the missingId handling.
            FrameCardBinding emptyState = FrameCardBinding.bind(empty_state);

            id = ViewIds.empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            // The view with id recycler_view fills listView.
            id = ViewIds.recycler_view;
            RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            id = ViewIds.overlay_frame;
            FrameLayout listContainer = ViewBindings.findChildViewById(rootView, id);
            if (listContainer == null) {
                break missingId;
            }

            id = ViewIds.refresh_layout;
            SwipyRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = ViewIds.retry_button;
            Button retryButton = ViewBindings.findChildViewById(rootView, id);
            if (retryButton == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws ClassCastException, even
            // though every child was found.
            return new RefreshListBinding((ConstraintLayout) rootView, actionButton, emptyState, listContainer,
                    refreshLayout, retryButton, listView, emptyText);
        }
        // id still holds the value set just before the failed lookup.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static RefreshListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates against parent for its layout params but leaves attaching to the branch below.
        View root = inflater.inflate(Layouts.refresh_list, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

}
