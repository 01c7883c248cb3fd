/*
 * Binds six views of an included footer, three text fields and the three TextInputLayouts around
 * them, to final fields so callers can read input and show errors without repeated lookups. The
 * root is kept as a plain View and never cast. bind() walks the IDs inside a labeled block. A
 * missing view breaks out with id still holding the failed lookup, and the code after the block
 * turns that into a resource name for the exception.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import com.almedor.resident.R;

/**
 * Binding for the footer that ScrollableFooterBinding includes (footer): the name and e-mail
 * fields of the create-account wizard, each with the layout that shows its error.
 */
public final class FooterBinding implements ViewBinding {

    /**
     * Returned as-is by getRoot(), and no layout type is assumed for it.
     */
    private final View rootView;

    public final EditText firstName;

    public final TextInputLayout firstNameTextLayout;

    public final EditText lastName;

    public final TextInputLayout lastNameTextLayout;

    public final EditText emailAddress;

    public final TextInputLayout emailAddressTextLayout;

    private FooterBinding(View rootView, EditText firstName, TextInputLayout firstNameTextLayout, EditText lastName,
            TextInputLayout lastNameTextLayout, EditText emailAddress, TextInputLayout emailAddressTextLayout) {
        this.rootView = rootView;
        this.firstName = firstName;
        this.firstNameTextLayout = firstNameTextLayout;
        this.lastName = lastName;
        this.lastNameTextLayout = lastNameTextLayout;
        this.emailAddress = emailAddress;
        this.emailAddressTextLayout = emailAddressTextLayout;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Lookups run in field order; the first view not found is named in the thrown message.
     */
    public static FooterBinding bind(@NonNull View rootView) {
        // Declared outside the block so its last assigned value survives the break and identifies
        // the view that was not found.
        int id;
        missingId: {
            id = R.id.firstName;
            // findChildViewById searches the children of rootView, not rootView itself, and yields
            // null when rootView is not a ViewGroup; in that case this first lookup already fails
            // and firstName is named.
            EditText firstName = ViewBindings.findChildViewById(rootView, id);
            if (firstName == null) {
                break missingId;
            }
            id = R.id.firstNameTextLayout;
            TextInputLayout firstNameTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstNameTextLayout == null) {
                break missingId;
            }
            id = R.id.lastName;
            EditText lastName = ViewBindings.findChildViewById(rootView, id);
            if (lastName == null) {
                break missingId;
            }
            id = R.id.lastNameTextLayout;
            TextInputLayout lastNameTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (lastNameTextLayout == null) {
                break missingId;
            }
            id = R.id.emailAddress;
            EditText emailAddress = ViewBindings.findChildViewById(rootView, id);
            if (emailAddress == null) {
                break missingId;
            }
            id = R.id.emailAddressTextLayout;
            TextInputLayout emailAddressTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (emailAddressTextLayout == null) {
                break missingId;
            }
            // Reached only when all six lookups succeed; the argument order mirrors the lookup
            // order.
            return new FooterBinding(rootView, firstName, firstNameTextLayout, lastName, lastNameTextLayout,
                    emailAddress, emailAddressTextLayout);
        }
        // Reached only by a break: a missing lastName, for example, leaves id at R.id.lastName
        // after two passing lookups, so that entry's name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
