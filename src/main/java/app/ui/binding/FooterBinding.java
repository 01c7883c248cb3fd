package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the footer that ScrollableFooterBinding includes (footer). Nothing reads views below it, so it only wraps the included root.
 */
public final class FooterBinding implements ViewBinding {

    private final View rootView;

    private FooterBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static FooterBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new FooterBinding(rootView);
    }
}
