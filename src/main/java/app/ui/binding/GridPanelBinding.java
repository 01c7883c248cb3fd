/*
 * Inflates the grid panel layout and binds its header TextView, its GridLayout and its FrameLayout
 * under a ConstraintLayout root. inflate creates the tree and passes the root to bind. bind checks
 * the three children in a fixed order and returns an instance holding them plus the root, or
 * throws naming the first one that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class GridPanelBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final TextView headerText;

    public final GridLayout gridLayout;

    public final FrameLayout frameContainer;

    private GridPanelBinding(ConstraintLayout rootView, TextView headerText, GridLayout gridLayout,
            FrameLayout frameContainer) {
        this.rootLayout = rootView;
        this.headerText = headerText;
        this.gridLayout = gridLayout;
        this.frameContainer = frameContainer;
    }

    public static GridPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // When a parent is given, it supplies layout params for the root. The root is added to it
        // only when attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(LayoutRes.grid_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GridPanelBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing required view.
        missingId: {
            id = IdRes.grid_header;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = IdRes.panel_grid;
            GridLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
            if (gridLayout == null) {
                break missingId;
            }

            id = IdRes.frame_container;
            // This is the last required lookup. If grid_header and panel_grid are found but
            // frame_container is not, id still holds frame_container and the thrown message names
            // it.
            FrameLayout frameContainer = ViewBindings.findChildViewById(rootView, id);
            if (frameContainer == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's root is not a
            // ConstraintLayout.
            return new GridPanelBinding((ConstraintLayout) rootView, headerText, gridLayout,
                    frameContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
