/*
 * Wraps one view as a ViewBinding with no child lookups: bind stores the given view as both the
 * root and contentView, so the two always refer to the same object.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SingleViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    @SuppressWarnings("unused")
    public final View contentView;

    private SingleViewBinding(@NonNull View rootView, @NonNull View contentView) {
        this.rootView = rootView;
        this.contentView = contentView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleViewBinding bind(@NonNull View rootView) {
        // @NonNull is not enforced at runtime, so a null root is caught here with the message
        // rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SingleViewBinding(rootView, rootView);
    }
}
