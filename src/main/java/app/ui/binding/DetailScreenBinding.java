/*
 * Binds the detail_screen layout, whose ConstraintLayout root holds back and next buttons, a
 * FrameLayout, title and subtitle texts, a ScrollView and a footer bound through
 * DetailGridBinding. inflate builds the tree and delegates to bind. bind checks each child in turn
 * and leaves early through missing as soon as one is absent, so it either returns a binding with
 * every field set or returns nothing at all.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.Ids;
import resources.Layouts;

public final class DetailScreenBinding implements ViewBinding {
    public final Button backButton;
    public final DetailGridBinding footer;
    public final FrameLayout overlay;
    public final Button nextButton;
    public final ScrollView scrollView;
    public final TextView subtitleText;
    public final TextView titleText;
    private final ConstraintLayout root;

    /**
     * Parameter names differ from the fields they fill: grid fills backButton, photos fills
     * overlay, detailTitle fills titleText, detailReference fills subtitleText and sections fills
     * scrollView. Argument position in bind is what decides each field.
     */
    private DetailScreenBinding(ConstraintLayout root, Button grid, FrameLayout photos, Button nextButton, TextView detailTitle, TextView detailReference, ScrollView sections, DetailGridBinding gridBinding) {
        this.root = root;
        this.backButton = grid;
        this.overlay = photos;
        this.nextButton = nextButton;
        this.titleText = detailTitle;
        this.subtitleText = detailReference;
        this.scrollView = sections;
        this.footer = gridBinding;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static DetailScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Layouts.detail_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DetailScreenBinding bind(View rootView) {
        int id = Ids.back_button;
        Button button = (Button) ViewBindings.findChildViewById(rootView, id);
        // missing never returns normally. Writing return lets each guard end the method while the
        // compiler still sees a value of the binding type.
        if (button == null) {
            return missing(rootView, id);
        }
        id = Ids.container;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (frameLayout == null) {
            return missing(rootView, id);
        }
        id = Ids.next_button;
        Button button2 = (Button) ViewBindings.findChildViewById(rootView, id);
        if (button2 == null) {
            return missing(rootView, id);
        }
        id = Ids.detail_title;
        TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textView == null) {
            return missing(rootView, id);
        }
        id = Ids.detail_subtitle;
        TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (textView2 == null) {
            return missing(rootView, id);
        }
        id = Ids.scroll_view;
        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
        if (scrollView == null) {
            return missing(rootView, id);
        }
        id = Ids.footer;
        View footerView = ViewBindings.findChildViewById(rootView, id);
        if (footerView == null) {
            return missing(rootView, id);
        }
        // Java evaluates arguments left to right, so the root cast runs before
        // DetailGridBinding.bind. The footer's nested binding is made only after all seven lookups
        // have succeeded.
        return new DetailScreenBinding((ConstraintLayout) rootView, button, frameLayout, button2, textView, textView2, scrollView, DetailGridBinding.bind(footerView));
    }

    /**
     * Always throws a NullPointerException whose message ends with the resource name of id; for
     * example, an absent next button is reported by the resource name of next_button. The declared
     * return type exists only so bind can use it in return statements.
     */
    private static DetailScreenBinding missing(View rootView, int id) {
        String strResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(strResourceName));
    }
}
