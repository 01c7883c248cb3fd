package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the header section that ScrollContentBinding includes (scroll_content_header). Nothing reads views below it, so it only wraps the included root.
 */
public final class CountryDropdownAdapter implements ViewBinding {

    private final View rootView;

    private CountryDropdownAdapter(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static CountryDropdownAdapter bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new CountryDropdownAdapter(rootView);
    }
}
