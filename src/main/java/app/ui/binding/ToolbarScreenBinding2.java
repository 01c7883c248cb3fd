/*
 * Binds a ConstraintLayout root holding an AppBarLayout, an included layout wrapped in
 * SummaryFormBinding, and a MaterialToolbar. bind requires all three in that order; the include is
 * bound as soon as it is found, and any missing ID ends in a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import app.resources2.IdRes;
import app.resources2.StringIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToolbarScreenBinding2 implements ViewBinding {

    private final ConstraintLayout rootView;

    public final AppBarLayout appBar;

    /**
     * Binding built from the view under IdRes.primaryView, which the layout must include.
     */
    public final SummaryFormBinding toolbarInclude;

    public final MaterialToolbar toolbar;

    private ToolbarScreenBinding2(
            ConstraintLayout rootView,
            AppBarLayout appBar,
            SummaryFormBinding toolbarInclude,
            MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.toolbarInclude = toolbarInclude;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ToolbarScreenBinding2 inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root stays detached and gets no container LayoutParams.
        return inflate(inflater, null, false);
    }

    public static ToolbarScreenBinding2 inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(StringIds.toolbarScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ToolbarScreenBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IdRes.appBar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = IdRes.primaryView;
            // Plain View, because only the include's root is passed on to SummaryFormBinding.bind.
            View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
            if (toolbarInclude == null) {
                break missingId;
            }
            // Runs before the toolbar lookup, so whatever SummaryFormBinding.bind does with the
            // include happens even if the toolbar later turns out to be missing.
            SummaryFormBinding binding_toolbarInclude = SummaryFormBinding.bind(toolbarInclude);

            id = IdRes.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // All three lookups passed; the root cast throws ClassCastException if the root is not
            // a ConstraintLayout.
            return new ToolbarScreenBinding2(
                    (ConstraintLayout) rootView,
                    appBar,
                    binding_toolbarInclude,
                    toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
