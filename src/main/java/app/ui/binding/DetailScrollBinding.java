/*
 * Binds a detail layout with a header, a divider, two buttons, a title and body text, plus a logo
 * image and a scroll view that may be absent. The root is kept as a plain View and never cast, so
 * bind accepts a root of any view type. Seven children are required and end the lookup with a
 * NullPointerException naming the missing id; the two optional ones are looked up without touching
 * id, so their absence only leaves their fields null. inflate builds the tree from
 * Layouts.detail_scroll before binding it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.Layouts;
import app.resources2.ViewIds;

public final class DetailScrollBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final View dividerView;

    @NonNull
    public final View headerView;

    /**
     * Null when the layout has no logo_image view, so callers must check before using it.
     */
    @Nullable
    public final ImageView logoImage;

    @NonNull
    public final Button primaryButton;

    @NonNull
    public final Button secondaryButton;

    /**
     * Null when the layout has no scroll_view view; check before use.
     */
    @Nullable
    public final ScrollView scrollView;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final TextView titleText;

    private DetailScrollBinding(@NonNull View rootView, @NonNull View dividerView, @NonNull View headerView,
            @Nullable ImageView logoImage, @NonNull Button primaryButton, @NonNull Button secondaryButton,
            @Nullable ScrollView scrollView, @NonNull TextView bodyText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.dividerView = dividerView;
        this.headerView = headerView;
        this.logoImage = logoImage;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.scrollView = scrollView;
        this.bodyText = bodyText;
        this.titleText = titleText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailScrollBinding bind(@NonNull View rootView) {
        // Holds the last required id tried; after a break it names the missing view.
        int id;
        missingId:
        {
            id = ViewIds.header_divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // Optional view: not required to be present, so it is not checked.
            ImageView logo = ViewBindings.findChildViewById(rootView, ViewIds.logo_image);

            // The optional lookups above pass their id directly, so id here only ever tracks
            // required views when a break occurs.
            id = ViewIds.primary_button;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = ViewIds.secondary_button;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            // Optional view: not required to be present, so it is not checked.
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, ViewIds.scroll_view);

            id = ViewIds.header_view;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = ViewIds.body_text;
            // The local text becomes bodyText and title becomes titleText, matching the
            // constructor's last two parameters in that order.
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            id = ViewIds.title_text;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // rootView is passed as received, with no cast.
            return new DetailScrollBinding(rootView, divider, header, logo, primaryButton, secondaryButton, scrollView,
                    text, title);
        }
        // The name comes from the last id assigned, so an absent optional view never appears in
        // this message.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static DetailScrollBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates against parent for its layout params but leaves attaching to the branch below.
        View root = inflater.inflate(Layouts.detail_scroll, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

}
