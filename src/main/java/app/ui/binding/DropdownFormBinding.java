/*
 * Binds ten required views of a LinearLayout-rooted form, including two TextInputLayout
 * containers, an AutoCompleteTextView, a RecyclerView and a plain View, into public final fields.
 * bind resolves them in the order the constructor takes them, and the first missing ID ends the
 * search with a NullPointerException naming that ID; later IDs are then never checked. inflate
 * creates the tree and relies on bind for every check.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DropdownFormBinding implements ViewBinding {

    /**
     * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
     * LinearLayout.
     */
    private final LinearLayout rootView;

    public final Button submitButton;

    public final AutoCompleteTextView autoCompleteInput;

    public final TextView labelView;

    public final TextInputLayout dropdownLayout;

    public final View divider;

    public final FrameLayout emptyContainer;

    public final TextView errorView;

    public final TextInputLayout secondaryInputLayout;

    public final RecyclerView itemList;

    public final TextView footerView;

    private DropdownFormBinding(
            LinearLayout rootView,
            Button submitButton,
            AutoCompleteTextView autoCompleteInput,
            TextView labelView,
            TextInputLayout dropdownLayout,
            View divider,
            FrameLayout emptyContainer,
            TextView errorView,
            TextInputLayout secondaryInputLayout,
            RecyclerView itemList,
            TextView footerView) {
        this.rootView = rootView;
        this.submitButton = submitButton;
        this.autoCompleteInput = autoCompleteInput;
        this.labelView = labelView;
        this.dropdownLayout = dropdownLayout;
        this.divider = divider;
        this.emptyContainer = emptyContainer;
        this.errorView = errorView;
        this.secondaryInputLayout = secondaryInputLayout;
        this.itemList = itemList;
        this.footerView = footerView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DropdownFormBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(StringIds.dropdownForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DropdownFormBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so the code after the block can still read the last
        // ID tried.
        int id;
        missingId: {
            // The submitButton field is filled from the actionButton ID; field names and ID names
            // differ here, so match by ID when changing the layout.
            id = IdRes.actionButton;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            // A null result means no descendant carries the ID; break leaves the block without
            // constructing anything.
            if (submitButton == null) {
                break missingId;
            }

            id = IdRes.autoCompleteInput;
            AutoCompleteTextView autoCompleteInput = ViewBindings.findChildViewById(rootView, id);
            if (autoCompleteInput == null) {
                break missingId;
            }

            id = IdRes.labelView;
            TextView labelView = ViewBindings.findChildViewById(rootView, id);
            if (labelView == null) {
                break missingId;
            }

            id = IdRes.dropdownLayout;
            TextInputLayout dropdownLayout = ViewBindings.findChildViewById(rootView, id);
            if (dropdownLayout == null) {
                break missingId;
            }

            id = IdRes.divider;
            // Declared as plain View, so a view of any type with this ID is accepted; only its
            // presence is checked.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = IdRes.emptyContainer;
            FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
            if (emptyContainer == null) {
                break missingId;
            }

            id = IdRes.errorView;
            TextView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = IdRes.secondaryInputLayout;
            TextInputLayout secondaryInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondaryInputLayout == null) {
                break missingId;
            }

            id = IdRes.itemList;
            RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
            if (itemList == null) {
                break missingId;
            }

            id = IdRes.footerView;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            // Reached only when all ten lookups returned non-null; the root cast throws
            // ClassCastException for any root that is not a LinearLayout.
            return new DropdownFormBinding(
                    (LinearLayout) rootView,
                    submitButton,
                    autoCompleteInput,
                    labelView,
                    dropdownLayout,
                    divider,
                    emptyContainer,
                    errorView,
                    secondaryInputLayout,
                    itemList,
                    footerView);
        }
        // Runs for every break above; for example, a layout lacking the errorView ID, after the
        // six IDs before it were found, yields a message ending in that entry's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
