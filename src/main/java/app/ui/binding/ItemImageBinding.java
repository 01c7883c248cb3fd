/*
 * Binds a LinearLayout item holding an icon ImageView and a label TextView. inflate builds
 * StringIds.itemImageLayout, optionally attaches it, and passes it to bind, which finds both
 * children by ID and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemImageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final TextView label;

    private ItemImageBinding(@NonNull LinearLayout root, @NonNull ImageView icon,
            @NonNull TextView label) {
        this.root = root;
        this.icon = icon;
        this.label = label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ItemImageBinding bind(@NonNull View view) {
        // id is updated before each lookup, so if icon is found but label is not, the message
        // names IdRes.label.
        int id = IdRes.icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, id);
        if (icon != null) {
            id = IdRes.label;
            TextView label = (TextView) ViewBindings.findChildViewById(view, id);
            if (label != null) {
                // The root is the view passed in, cast to LinearLayout; a root of another type
                // throws ClassCastException here.
                return new ItemImageBinding((LinearLayout) view, icon, label);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ItemImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(StringIds.itemImageLayout, parent, false);
        // A true attachToParent requires a non-null parent, because parent is dereferenced.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
