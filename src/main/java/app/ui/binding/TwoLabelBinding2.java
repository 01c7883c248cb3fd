/*
 * Binds two required TextViews under a LinearLayout root, found under the primaryView and
 * secondaryText IDs. It has only bind, so the view must come already inflated, and a missing ID
 * throws a NullPointerException naming it.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources2.IdRes;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TwoLabelBinding2 implements ViewBinding {

    private final LinearLayout rootView;

    public final TextView primaryTextView;

    public final TextView secondaryTextView;

    private TwoLabelBinding2(
            LinearLayout rootView,
            TextView primaryTextView,
            TextView secondaryTextView) {
        this.rootView = rootView;
        this.primaryTextView = primaryTextView;
        this.secondaryTextView = secondaryTextView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TwoLabelBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IdRes.primaryView;
            TextView primaryTextView = ViewBindings.findChildViewById(rootView, id);
            if (primaryTextView == null) {
                break missingId;
            }

            // Checked only after the primary label was found, so a layout missing both is reported
            // under primaryView.
            id = IdRes.secondaryText;
            TextView secondaryTextView = ViewBindings.findChildViewById(rootView, id);
            if (secondaryTextView == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the root is not a LinearLayout.
            return new TwoLabelBinding2(
                    (LinearLayout) rootView,
                    primaryTextView,
                    secondaryTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
