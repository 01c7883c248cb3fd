/*
 * Wraps the views of an address block so callers reach each field directly instead of searching by
 * id. bind is the only way in: it looks up eight children of an already inflated root in a fixed
 * order, then either returns a binding holding all of them or throws naming the first id it could
 * not find. The binding only keeps references; it does not create, change or listen to the views,
 * and getRoot hands back the same root that bind received.
 */
package app.ui.binding;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.view.AddressAutocompleteView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.almedor.resident.R;

/**
 * Binding for the address fields that ScrollFormBinding includes (form): a greeting title, the
 * street search with its suggestions, and city, state and postal code with their error layouts.
 */
public final class AddressFieldsBinding implements ViewBinding {

    /**
     * Held as a plain View, so bind accepts a root of any class and never casts it.
     */
    private final View rootView;

    public final TextView title;

    /**
     * Typed as AddressAutocompleteView, so the view carrying R.id.address must be that class or a
     * subclass; any other class throws ClassCastException inside bind when the lookup result is
     * assigned.
     */
    public final AddressAutocompleteView address;

    public final TextInputEditText city;

    public final TextInputLayout cityTextLayout;

    public final AutoCompleteTextView state;

    public final TextInputLayout stateTextLayout;

    public final TextInputEditText postalCode;

    public final TextInputLayout postalCodeTextLayout;

    /**
     * Private: bind is its only caller and passes each view only after checking that it is
     * non-null.
     */
    private AddressFieldsBinding(View rootView, TextView title, AddressAutocompleteView address,
            TextInputEditText city, TextInputLayout cityTextLayout, AutoCompleteTextView state,
            TextInputLayout stateTextLayout, TextInputEditText postalCode, TextInputLayout postalCodeTextLayout) {
        this.rootView = rootView;
        this.title = title;
        this.address = address;
        this.city = city;
        this.cityTextLayout = cityTextLayout;
        this.state = state;
        this.stateTextLayout = stateTextLayout;
        this.postalCode = postalCode;
        this.postalCodeTextLayout = postalCodeTextLayout;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Lookups run in field order; the first view not found is named in the thrown message.
     */
    public static AddressFieldsBinding bind(@NonNull View rootView) {
        // Holds the id being tried; after a break it still names the view that was not found,
        // which the code after the block reports.
        int id;
        missingId: {
            id = R.id.title;
            // findChildViewById searches below the root but not the root itself, so a root
            // carrying R.id.title does not satisfy this lookup.
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.address;
            AddressAutocompleteView address = ViewBindings.findChildViewById(rootView, id);
            if (address == null) {
                break missingId;
            }
            id = R.id.city;
            TextInputEditText city = ViewBindings.findChildViewById(rootView, id);
            if (city == null) {
                break missingId;
            }
            id = R.id.cityTextLayout;
            TextInputLayout cityTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (cityTextLayout == null) {
                break missingId;
            }
            id = R.id.state;
            AutoCompleteTextView state = ViewBindings.findChildViewById(rootView, id);
            if (state == null) {
                break missingId;
            }
            id = R.id.stateTextLayout;
            TextInputLayout stateTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (stateTextLayout == null) {
                break missingId;
            }
            id = R.id.postalCode;
            TextInputEditText postalCode = ViewBindings.findChildViewById(rootView, id);
            if (postalCode == null) {
                break missingId;
            }
            id = R.id.postalCodeTextLayout;
            TextInputLayout postalCodeTextLayout = ViewBindings.findChildViewById(rootView, id);
            if (postalCodeTextLayout == null) {
                break missingId;
            }
            return new AddressFieldsBinding(rootView, title, address, city, cityTextLayout, state, stateTextLayout,
                    postalCode, postalCodeTextLayout);
        }
        // getResourceName gives the package:type/entry form; for example, with title and address
        // found but city absent, id is R.id.city and the message ends in ":id/city".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
