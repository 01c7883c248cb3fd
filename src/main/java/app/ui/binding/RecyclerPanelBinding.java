/*
 * Inflates the recycler panel layout and binds its header TextView and its RecyclerView under a
 * ConstraintLayout root. inflate creates the tree and passes the root to bind. bind checks both
 * children in order and returns an instance holding them and the root, or throws naming the first
 * one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class RecyclerPanelBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final TextView headerText;

    public final RecyclerView recyclerList;

    private RecyclerPanelBinding(ConstraintLayout rootView, TextView headerText,
            RecyclerView recyclerList) {
        this.rootLayout = rootView;
        this.headerText = headerText;
        this.recyclerList = recyclerList;
    }

    public static RecyclerPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // A non-null parent supplies layout params without attaching the root. The root is added
        // below only when attachToParent is true, and that case requires a non-null parent.
        View root = inflater.inflate(LayoutRes.recycler_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerPanelBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing required view.
        missingId: {
            id = IdRes.list_header;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = IdRes.recycler_list;
            // If recycler_list resolves to a view that is not a RecyclerView, the assignment's
            // cast throws ClassCastException before the null check is reached.
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }

            return new RecyclerPanelBinding((ConstraintLayout) rootView, headerText, recyclerList);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
