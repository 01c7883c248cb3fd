/*
 * Gives typed access to a filter panel laid out in a ConstraintLayout: two text views, a dismiss
 * button, a separator view, a chip group and two chips. The inflate methods build the tree from
 * Layouts.chip_filter and pass its root to bind, which can also be called on a root the caller
 * inflated. bind looks up seven children in a fixed order and returns a binding only when all
 * exist; the first absent one is reported by resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import resources.Layouts;
import app.resources2.ViewIds;

public final class ChipFilterBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Chip chipFirst;

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final Chip chipSecond;

    @NonNull
    public final ChipGroup chipGroup;

    /**
     * Filled from the view with id spacer, not from an id named divider.
     */
    @NonNull
    public final View divider;

    /**
     * Filled from the title_text id, while titleText below is filled from heading_text.
     */
    @NonNull
    public final TextView footerText;

    @NonNull
    public final TextView titleText;

    private ChipFilterBinding(@NonNull ConstraintLayout rootView, @NonNull Chip chipFirst,
            @NonNull ImageButton closeButton, @NonNull Chip chipSecond, @NonNull ChipGroup chipGroup,
            @NonNull View divider, @NonNull TextView footerText, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.chipFirst = chipFirst;
        this.closeButton = closeButton;
        this.chipSecond = chipSecond;
        this.chipGroup = chipGroup;
        this.divider = divider;
        this.footerText = footerText;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChipFilterBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups run in this order; when several children are missing, only the first in this
            // order is named in the exception.
            id = ViewIds.heading_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Holds the id under test; after a break it names the view that was not found.
            id = ViewIds.dismiss_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = ViewIds.spacer;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = ViewIds.first_chip;
            // Both chips are found from the root directly, not through chipGroup, so chipGroup is
            // not needed to reach them.
            Chip chipFirst = ViewBindings.findChildViewById(rootView, id);
            if (chipFirst == null) {
                break missingId;
            }

            id = ViewIds.second_chip;
            Chip chipSecond = ViewBindings.findChildViewById(rootView, id);
            if (chipSecond == null) {
                break missingId;
            }

            id = ViewIds.chip_group;
            ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
            if (chipGroup == null) {
                break missingId;
            }

            id = ViewIds.title_text;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; otherwise the cast throws ClassCastException
            // after all seven children were found.
            return new ChipFilterBinding((ConstraintLayout) rootView, chipFirst, closeButton, chipSecond, chipGroup,
                    divider, footerText, titleText);
        }
        // id still holds the value set just before the failed lookup, so the message names that
        // view's resource.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static ChipFilterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attach false builds parent-based layout params without adding the
        // view; the explicit addView below does the attaching.
        View root = inflater.inflate(Layouts.chip_filter, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChipFilterBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflater has nothing to build layout params from, and the root is
        // never attached.
        return inflate(inflater, null, false);
    }
}
