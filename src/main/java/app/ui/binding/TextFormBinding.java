/*
 * Binds an already inflated LinearLayout holding a text input, its TextInputLayout, a label, a
 * ScrollView, an error text and a submit button. There is no inflate method, so callers supply the
 * root. bind looks up the six children in order and stops at the first missing one by throwing
 * through missing, so a returned binding always has every field set.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import resources.Ids;

public final class TextFormBinding implements ViewBinding {
    public final TextInputEditText input;
    public final TextView label;
    public final TextInputLayout inputLayout;
    public final ScrollView scrollView;
    public final TextView errorText;
    public final Button submitButton;
    private final LinearLayout root;

    private TextFormBinding(LinearLayout root, TextInputEditText input, TextView label, TextInputLayout inputLayout, ScrollView scrollView, TextView errorText, Button submitButton) {
        this.root = root;
        this.input = input;
        this.label = label;
        this.inputLayout = inputLayout;
        this.scrollView = scrollView;
        this.errorText = errorText;
        this.submitButton = submitButton;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * The lookup order is input, label, input layout, scroll view, error text, then submit button,
     * and the reported id is the first missing one in that order. A child of another widget type
     * fails its cast with ClassCastException instead.
     */
    public static TextFormBinding bind(View rootView) {
        int id = Ids.form_input;
        TextInputEditText input = (TextInputEditText) ViewBindings.findChildViewById(rootView, id);
        if (input == null) {
            return missing(rootView, id);
        }
        id = Ids.form_label;
        TextView label = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (label == null) {
            return missing(rootView, id);
        }
        id = Ids.form_input_layout;
        TextInputLayout inputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
        if (inputLayout == null) {
            return missing(rootView, id);
        }
        id = Ids.form_scroll_view;
        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
        if (scrollView == null) {
            return missing(rootView, id);
        }
        id = Ids.error_text;
        TextView errorText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (errorText == null) {
            return missing(rootView, id);
        }
        id = Ids.submit_button;
        Button submitButton = (Button) ViewBindings.findChildViewById(rootView, id);
        if (submitButton == null) {
            return missing(rootView, id);
        }
        // The root is cast only after all six lookups succeed, so a root that is not a
        // LinearLayout fails here with ClassCastException.
        return new TextFormBinding((LinearLayout) rootView, input, label, inputLayout, scrollView, errorText, submitButton);
    }

    /**
     * Never returns normally. The message is a fixed prefix plus the name from getResourceName; an
     * absent submit button, for example, is reported by the resource name of submit_button.
     */
    private static TextFormBinding missing(View v, int id) {
        String name = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
