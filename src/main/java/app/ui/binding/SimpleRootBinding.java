/*
 * Wraps an existing LinearLayout root with no child views bound, and offers no inflate, so callers
 * must pass a view that is already inflated.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

public final class SimpleRootBinding implements ViewBinding {

    private final LinearLayout rootView;

    private SimpleRootBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SimpleRootBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a LinearLayout.
        return new SimpleRootBinding((LinearLayout) rootView);
    }
}
