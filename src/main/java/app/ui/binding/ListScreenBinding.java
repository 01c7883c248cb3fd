/*
 * Binds the list_screen layout, whose ConstraintLayout root holds primary and secondary buttons, a
 * header bound through ProfileCardBinding, a title TextView, a FrameLayout overlay, a LinearLayout
 * list container, a ScrollView and a footer bound through DetailGridBinding. bind checks the
 * children in a fixed order. It binds the header as soon as it is found, but the footer only at
 * the very end. It throws through missing on the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.Ids;
import resources.Layouts;

public final class ListScreenBinding implements ViewBinding {
    public final FrameLayout overlay;
    public final LinearLayout listContainer;
    private final ConstraintLayout root;
    public final Button primaryButton;
    public final Button secondaryButton;
    public final ProfileCardBinding header;
    public final ScrollView scrollView;
    public final TextView titleText;
    public final DetailGridBinding footer;

    /**
     * Parameter names differ from field names: tvEmpty fills titleText, flState fills overlay,
     * cardBinding fills header and response fills listContainer. Argument position in bind decides
     * each field.
     */
    private ListScreenBinding(ConstraintLayout root, Button primaryButton, Button secondaryButton, ProfileCardBinding cardBinding, TextView tvEmpty, FrameLayout flState, LinearLayout response, ScrollView scrollView, DetailGridBinding gridBinding) {
        this.root = root;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.header = cardBinding;
        this.titleText = tvEmpty;
        this.overlay = flState;
        this.listContainer = response;
        this.scrollView = scrollView;
        this.footer = gridBinding;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.root;
    }

    public static ListScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Layouts.list_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListScreenBinding bind(View rootView) {
        int id = Ids.primary_button;
        Button button = (Button) ViewBindings.findChildViewById(rootView, id);
        if (button == null) {
            return missing(rootView, id);
        }
        id = Ids.secondary_button;
        Button button2 = (Button) ViewBindings.findChildViewById(rootView, id);
        if (button2 == null) {
            return missing(rootView, id);
        }
        id = Ids.header;
        View cardView = ViewBindings.findChildViewById(rootView, id);
        if (cardView == null) {
            return missing(rootView, id);
        }
        // The header's nested binding is created midway through the lookups. Anything
        // ProfileCardBinding.bind throws therefore surfaces before the title, container, list
        // container, scroll view or footer are checked.
        ProfileCardBinding cardBinding = ProfileCardBinding.bind(cardView);
        // titleText is found under the list_title id.
        id = Ids.list_title;
        TextView tvEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvEmpty == null) {
            return missing(rootView, id);
        }
        id = Ids.container;
        FrameLayout flState = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (flState == null) {
            return missing(rootView, id);
        }
        id = Ids.list_container;
        LinearLayout response = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (response == null) {
            return missing(rootView, id);
        }
        id = Ids.scroll_view;
        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
        if (scrollView == null) {
            return missing(rootView, id);
        }
        id = Ids.footer;
        View gridView = ViewBindings.findChildViewById(rootView, id);
        if (gridView == null) {
            return missing(rootView, id);
        }
        // Arguments are evaluated left to right, so the root cast runs before
        // DetailGridBinding.bind. That nested binding is made only after all eight lookups have
        // succeeded.
        return new ListScreenBinding((ConstraintLayout) rootView, button, button2, cardBinding, tvEmpty, flState, response, scrollView, DetailGridBinding.bind(gridView));
    }

    /**
     * Always throws, with the resource name of id in the message. The return type only lets bind
     * end each guard with return.
     */
    private static ListScreenBinding missing(View v, int id) {
        String strResourceName = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(strResourceName));
    }
}
