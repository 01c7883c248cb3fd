/*
 * Gives typed access to a layout whose root is a CoordinatorLayout holding an app bar, a content
 * frame and a toolbar. Both inflate methods build the tree from Layouts.app_bar_content and hand
 * its root to bind, and bind can also be called on a root the caller inflated. bind looks up the
 * three children in a fixed order and builds the binding only when all are found; the first absent
 * one ends the search and is reported by name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import resources.Layouts;
import app.resources2.ViewIds;

public final class AppBarBinding2 implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final MaterialToolbar toolbar;

    private AppBarBinding2(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
            @NonNull FrameLayout contentFrame, @NonNull MaterialToolbar toolbar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AppBarBinding2 bind(@NonNull View rootView) {
        // Each step assigns id before searching, so after a break it still names exactly the view
        // that was not found.
        int id;
        // Breaking out of this block skips the constructor and falls through to the throw below;
        // the block itself can only end by returning.
        missingId:
        {
            id = ViewIds.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = ViewIds.content_frame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = ViewIds.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the layout root to be a CoordinatorLayout; any other root type
            // raises ClassCastException here, after all three children were found.
            return new AppBarBinding2((CoordinatorLayout) rootView, appBar, contentFrame, toolbar);
        }
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static AppBarBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while attach is false lets the inflater build layout params for that
        // parent without adding the view; attaching is then done by hand on the next lines.
        View root = inflater.inflate(Layouts.app_bar_content, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this call fails.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
}
