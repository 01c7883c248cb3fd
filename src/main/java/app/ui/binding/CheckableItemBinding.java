/*
 * Inflates the checkable item layout and binds its icon ImageView and its CheckedTextView, failing
 * fast if either child is absent. inflate builds the view tree and hands its root to bind. bind
 * finds the children in a fixed order and wraps them together with the root, and getRoot later
 * returns that same root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class CheckableItemBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final ImageView iconImage;

    public final CheckedTextView checkedLabel;

    private CheckableItemBinding(ConstraintLayout rootView, ImageView iconImage,
            CheckedTextView checkedLabel) {
        this.rootLayout = rootView;
        this.iconImage = iconImage;
        this.checkedLabel = checkedLabel;
    }

    public static CheckableItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false still lets a non-null parent supply layout params for
        // the root, while attaching is left to the flag below; a null parent with attachToParent
        // true fails at addView.
        View root = inflater.inflate(LayoutRes.checkable_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CheckableItemBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing required view.
        missingId: {
            id = IdRes.check_icon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = IdRes.checked_label;
            CheckedTextView checkedLabel = ViewBindings.findChildViewById(rootView, id);
            if (checkedLabel == null) {
                break missingId;
            }

            return new CheckableItemBinding((ConstraintLayout) rootView, iconImage, checkedLabel);
        }
        // getResourceName gives the full package:type/entry name for the id left from the failed
        // check, so the message names the exact view that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
