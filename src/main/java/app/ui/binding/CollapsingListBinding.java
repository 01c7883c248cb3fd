/*
 * Binds the collapsing_list layout, whose CoordinatorLayout root holds a CollapsingAppBar, a
 * nested card section, a RecyclerView, a FloatingActionButton, a FrameLayout container and a
 * SwipyRefreshLayout. inflate builds the view tree and hands it to bind. bind finds each child by
 * id in a fixed order, binds the card section through FrameCardBinding, and either returns the
 * finished binding or throws naming the first missing id. The binding only holds references to the
 * views it was given.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.view.CollapsingAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import resources.Ids;
import resources.Layouts;

public final class CollapsingListBinding implements ViewBinding {
    public final CollapsingAppBar appBar;
    public final FloatingActionButton addButton;
    public final FrameLayout container;
    public final FrameCardBinding contentSection;
    public final RecyclerView list;
    public final SwipyRefreshLayout refreshLayout;
    private final CoordinatorLayout root;

    private CollapsingListBinding(CoordinatorLayout root, CollapsingAppBar appBar, FrameCardBinding contentSection, RecyclerView list, FloatingActionButton addButton, FrameLayout container, SwipyRefreshLayout refreshLayout) {
        this.root = root;
        this.appBar = appBar;
        this.contentSection = contentSection;
        this.list = list;
        this.addButton = addButton;
        this.container = container;
        this.refreshLayout = refreshLayout;
    }

    @Override // androidx.viewbinding.ViewBinding
    public CoordinatorLayout getRoot() {
        return this.root;
    }

    public static CollapsingListBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The view is inflated with attachToParent fixed at false, so the inflater can read layout
        // parameters from parent without adding the view; the optional addView then attaches it.
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        View root = inflater.inflate(Layouts.collapsing_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CollapsingListBinding bind(View rootView) {
        int id = Ids.app_bar;
        CollapsingAppBar collapsingAppBar = (CollapsingAppBar) ViewBindings.findChildViewById(rootView, id);
        if (collapsingAppBar != null) {
            id = Ids.content_section;
            View contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView != null) {
                // The nested binding is created as soon as its root view is found, before the
                // remaining lookups. Anything FrameCardBinding.bind throws therefore surfaces
                // before the list, add button, container or refresh layout are checked.
                FrameCardBinding binding = FrameCardBinding.bind(contentView);
                id = Ids.list;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (recyclerView != null) {
                    id = Ids.add_button;
                    FloatingActionButton floatingActionButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
                    if (floatingActionButton != null) {
                        id = Ids.container;
                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                        if (frameLayout != null) {
                            id = Ids.refresh_layout;
                            SwipyRefreshLayout swipyRefreshLayout = (SwipyRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                            if (swipyRefreshLayout != null) {
                                // The root itself is cast rather than looked up. A root that is
                                // not a CoordinatorLayout fails here with ClassCastException, and
                                // only after every child was found.
                                return new CollapsingListBinding((CoordinatorLayout) rootView, collapsingAppBar, binding, recyclerView, floatingActionButton, frameLayout, swipyRefreshLayout);
                            }
                        }
                    }
                }
            }
        }
        // id still holds the id of the failed lookup, so the message names the first missing child
        // in the order app bar, content section, list, add button, container, refresh layout.
        String strResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(strResourceName));
    }
}
