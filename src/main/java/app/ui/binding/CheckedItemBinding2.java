package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

/**
 * Binding for the item_country row: the root TextView is the label itself, as ArrayAdapter rows
 * without a text field id require.
 */
public final class CheckedItemBinding2 implements ViewBinding {

    private final TextView rootView;

    @NonNull
    public final TextView label;

    private CheckedItemBinding2(TextView rootView, TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static CheckedItemBinding2 bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // This cast throws ClassCastException for a view that is not a TextView.
        return new CheckedItemBinding2((TextView) rootView, (TextView) rootView);
    }
}
