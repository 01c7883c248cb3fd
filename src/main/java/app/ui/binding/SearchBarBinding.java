/*
 * Binds a RelativeLayout search bar with menu and close image buttons, a logo image and a text
 * input. The searchContainer field is not looked up but is the root itself, so it and getRoot
 * return the same object. bind checks the four child IDs in order and throws a
 * NullPointerException naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.IdRes;
import app.resources2.StringIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchBarBinding implements ViewBinding {

    private final RelativeLayout rootView;

    public final ImageButton menuButton;

    public final ImageView logoImage;

    public final ImageButton closeButton;

    public final RelativeLayout searchContainer;

    public final EditText searchInput;

    private SearchBarBinding(
            RelativeLayout rootView,
            ImageButton menuButton,
            ImageView logoImage,
            ImageButton closeButton,
            RelativeLayout searchContainer,
            EditText searchInput) {
        this.rootView = rootView;
        this.menuButton = menuButton;
        this.logoImage = logoImage;
        this.closeButton = closeButton;
        this.searchContainer = searchContainer;
        this.searchInput = searchInput;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is neither attached nor given LayoutParams from a
        // container.
        return inflate(inflater, null, false);
    }

    public static SearchBarBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(StringIds.searchBar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SearchBarBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IdRes.menuButton;
            ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }

            id = IdRes.logoImage;
            ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = IdRes.closeButton;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            // findChildViewById never matches the root, so the container is taken by casting the
            // root; the cast runs before the searchInput lookup, so a root of another type throws
            // ClassCastException even if that ID is missing.
            RelativeLayout searchContainer = (RelativeLayout) rootView;

            id = IdRes.searchInput;
            EditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            // The root is cast again here; it is the same object as searchContainer.
            return new SearchBarBinding(
                    (RelativeLayout) rootView,
                    menuButton,
                    logoImage,
                    closeButton,
                    searchContainer,
                    searchInput);
        }
        // Only the four ID lookups can lead here; the container itself needs no ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
