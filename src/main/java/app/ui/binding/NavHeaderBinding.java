package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the header that ScrollFormBinding includes (navHeader). Nothing reads views below it, so it only wraps the included root.
 */
public final class NavHeaderBinding implements ViewBinding {

    private final View rootView;

    private NavHeaderBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static NavHeaderBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new NavHeaderBinding(rootView);
    }
}
