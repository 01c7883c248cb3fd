/*
 * Wraps an already inflated row whose root is a LinearLayout holding two image buttons and a text
 * label, giving typed access to those children through public fields. The constructor is private,
 * so bind is the only way to build one. bind looks up each required child by id and either returns
 * a binding with every field set or throws, so callers never hold a binding with a null field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.Ids;

public final class ButtonRowBinding implements ViewBinding {
    public final ImageButton firstButton;
    public final TextView label;
    public final ImageButton secondButton;
    private final LinearLayout root;

    private ButtonRowBinding(LinearLayout root, ImageButton firstButton, ImageButton secondButton, TextView view) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.label = view;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.root;
    }

    public static ButtonRowBinding bind(View rootView) {
        // id is reassigned just before each lookup, so when a lookup fails it still holds the id
        // that was searched for. The lookups run first button, second button, label, and that
        // order decides which id is reported when several are absent.
        int id = Ids.first_button;
        ImageButton imageButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
        if (imageButton != null) {
            id = Ids.second_button;
            ImageButton imageButton2 = (ImageButton) ViewBindings.findChildViewById(rootView, id);
            if (imageButton2 != null) {
                id = Ids.row_label;
                TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (textView != null) {
                    return new ButtonRowBinding((LinearLayout) rootView, imageButton, imageButton2, textView);
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // resource name, so a missing second button gives "Missing required view with ID: "
        // followed by that button's resource name. A child of the wrong widget type fails earlier,
        // at its cast, with ClassCastException.
        String strResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(strResourceName));
    }
}
