/*
 * Wraps an inflated layout whose root is itself the only bound view, a ConstraintLayout, so
 * getRoot and constraintRoot return the same object. Callers either use an inflate overload, which
 * ends in bind, or pass an already inflated root straight to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.StringIds;

import androidx.viewbinding.ViewBinding;

public final class ConstraintRootBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    public final ConstraintLayout constraintRoot;

    private ConstraintRootBinding(ConstraintLayout rootView, ConstraintLayout constraintRoot) {
        this.rootView = rootView;
        this.constraintRoot = constraintRoot;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ConstraintRootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ConstraintRootBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false and adding the view afterwards keeps the return value the layout root
        // itself; with true the inflater would return the parent instead.
        View root = inflater.inflate(StringIds.constraintRoot, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConstraintRootBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the layout's root is not a ConstraintLayout; the same
        // reference fills both fields.
        ConstraintLayout constraintRoot = (ConstraintLayout) rootView;
        return new ConstraintRootBinding(
                constraintRoot,
                constraintRoot);
    }
}
