/*
 * Binds an already inflated LinearLayout holding two TextViews, exposed as primaryText and
 * secondaryText. bind finds both by id and throws through missing on the first absent one. It then
 * casts the root and builds the binding.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import resources.Ids;

public final class TwoLabelBinding implements ViewBinding {
    public final TextView primaryText;
    public final TextView secondaryText;
    private final LinearLayout root;

    private TwoLabelBinding(LinearLayout root, TextView primary, TextView secondary) {
        this.root = root;
        this.primaryText = primary;
        this.secondaryText = secondary;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.root;
    }

    /**
     * If both views are missing, only primary_text is reported, because the second lookup never
     * runs. The root cast comes after both lookups.
     */
    public static TwoLabelBinding bind(View rootView) {
        int id = Ids.primary_text;
        TextView primary = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (primary == null) {
            return missing(rootView, id);
        }
        id = Ids.secondary_text;
        TextView secondary = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (secondary == null) {
            return missing(rootView, id);
        }
        return new TwoLabelBinding((LinearLayout) rootView, primary, secondary);
    }

    /**
     * Always throws a NullPointerException carrying the resource name of id. The return type only
     * lets bind write return missing(...).
     */
    private static TwoLabelBinding missing(View rootView, int id) {
        String strResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(strResourceName));
    }
}
