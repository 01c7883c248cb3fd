/*
 * Binds a LinearLayout with title and subtitle TextViews to typed fields; there is no inflate
 * method here, so callers inflate the layout themselves and pass its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources2.IdRes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LabelPairBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    private LabelPairBinding(@NonNull LinearLayout root, @NonNull TextView titleView,
            @NonNull TextView subtitleView) {
        this.root = root;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LabelPairBinding bind(@NonNull View view) {
        // The title is looked up first, so if both views are missing the exception names
        // IdRes.titleView; if only the subtitle is missing, id has moved on and names
        // IdRes.subtitleView.
        int id = IdRes.titleView;
        TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
        if (titleView != null) {
            id = IdRes.subtitleView;
            TextView subtitleView = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitleView != null) {
                return new LabelPairBinding((LinearLayout) view, titleView, subtitleView);
            }
        }
        // Reached only after a null lookup; getResourceName gives the ID's full resource name for
        // the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
