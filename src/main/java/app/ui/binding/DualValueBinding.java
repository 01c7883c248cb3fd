/*
 * Wraps an already-inflated row whose root is a LinearLayout and exposes its four text views as
 * public fields. bind() is the only way to build an instance. It looks up each ID in a fixed order
 * and stops at the first one it cannot find, reporting it by resource name. Otherwise it passes
 * the found views to the private constructor in that same order.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

import com.almedor.resident.R;

/**
 * Binding for the util_dual_value row: two title/body pairs side by side, bound over an included
 * row.
 */
public final class DualValueBinding implements ViewBinding {

    private final LinearLayout rootView;

    @NonNull
    public final TextView tUtilDualValueFirstValueTitle;

    @NonNull
    public final TextView tUtilDualValueFirstValueBody;

    @NonNull
    public final TextView tUtilDualValueSecondValueTitle;

    @NonNull
    public final TextView tUtilDualValueSecondValueBody;

    private DualValueBinding(LinearLayout rootView, TextView firstTitle, TextView firstBody,
            TextView secondTitle, TextView secondBody) {
        this.rootView = rootView;
        this.tUtilDualValueFirstValueTitle = firstTitle;
        this.tUtilDualValueFirstValueBody = firstBody;
        this.tUtilDualValueSecondValueTitle = secondTitle;
        this.tUtilDualValueSecondValueBody = secondBody;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static DualValueBinding bind(@NonNull View rootView) {
        // Array order must match the constructor's parameter order, because views[0] to views[3]
        // are passed by position; swapping two IDs here silently swaps the fields.
        int[] ids = {
                R.id.t_util_dual_value_first_value_title,
                R.id.t_util_dual_value_first_value_body,
                R.id.t_util_dual_value_second_value_title,
                R.id.t_util_dual_value_second_value_body,
        };
        TextView[] views = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Plain findViewById also matches rootView itself, so an ID placed on the root would
            // be accepted here.
            views[i] = rootView.findViewById(ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: "
                        + rootView.getResources().getResourceName(ids[i]));
            }
        }
        // The cast throws ClassCastException if the row's root is not a LinearLayout, but only
        // after all four lookups have passed.
        return new DualValueBinding((LinearLayout) rootView, views[0], views[1], views[2], views[3]);
    }
}
