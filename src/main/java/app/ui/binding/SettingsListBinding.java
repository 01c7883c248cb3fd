/*
 * Binds a settings layout whose ConstraintLayout root holds a title, a RecyclerView and a
 * SwitchCompat toggle. inflate builds the tree from Layouts.settings_list and passes its root to
 * bind, which looks up the three children in a fixed order and throws a NullPointerException
 * naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.Layouts;
import app.resources2.ViewIds;

public final class SettingsListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SwitchCompat toggleSwitch;

    @NonNull
    public final TextView titleText;

    private SettingsListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView,
            @NonNull SwitchCompat toggleSwitch, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.toggleSwitch = toggleSwitch;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SettingsListBinding bind(@NonNull View rootView) {
        // Holds the id under test; after a break it names the view that was not found.
        int id;
        missingId:
        {
            // The view with id list_title fills titleText.
            id = ViewIds.list_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ViewIds.toggle_switch;
            SwitchCompat toggleSwitch = ViewBindings.findChildViewById(rootView, id);
            if (toggleSwitch == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws ClassCastException after all
            // three children were found.
            return new SettingsListBinding((ConstraintLayout) rootView, recyclerView, toggleSwitch, titleText);
        }
        // getResourceName turns the failing id into a readable resource name for the message.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static SettingsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates against parent for its layout params without attaching the view.
        View root = inflater.inflate(Layouts.settings_list, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

}
