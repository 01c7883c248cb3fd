/*
 * Wraps the single text view of a suggestion row. inflate creates the layout without attaching it
 * and passes its root to bind, which finds the text view and throws a NullPointerException naming
 * its resource when it is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import com.almedor.resident.R;

/**
 * Binding for the suggestion_item row of an address suggestion list: one text view.
 */
public final class SuggestionItemBinding implements ViewBinding {

    private final LinearLayout rootView;

    @NonNull
    public final TextView suggestionText;

    private SuggestionItemBinding(LinearLayout rootView, TextView suggestionText) {
        this.rootView = rootView;
        this.suggestionText = suggestionText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static SuggestionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the row's root, not the parent; attaching,
        // when asked, follows by hand.
        View root = inflater.inflate(R.layout.suggestion_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SuggestionItemBinding bind(@NonNull View rootView) {
        // View.findViewById also checks the root itself, unlike a search of the children only.
        TextView suggestionText = rootView.findViewById(R.id.suggestionText);
        if (suggestionText == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(R.id.suggestionText));
        }
        // The root must be a LinearLayout, or the cast throws ClassCastException.
        return new SuggestionItemBinding((LinearLayout) rootView, suggestionText);
    }
}
