/*
 * Binds an already inflated two-label row and has no inflate of its own. bind finds the title and
 * then the text below the root, and throws, naming the missing one, when either is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

import com.almedor.resident.R;

/**
 * Binding for the util_two_labels row (a title over its text), bound over an included row.
 */
public final class TwoLabelsBinding implements ViewBinding {

    private final LinearLayout rootView;

    @NonNull
    public final TextView tUtilTwoLabelsPrimaryTitle;

    @NonNull
    public final TextView tUtilTwoLabelsSecondaryText;

    private TwoLabelsBinding(LinearLayout rootView, TextView primaryTitle, TextView secondaryText) {
        this.rootView = rootView;
        this.tUtilTwoLabelsPrimaryTitle = primaryTitle;
        this.tUtilTwoLabelsSecondaryText = secondaryText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static TwoLabelsBinding bind(@NonNull View rootView) {
        // id always holds the id last looked up, so the exception names the view that was missing:
        // if the title is found but the text is not, id is t_util_two_labels_secondary_text when
        // the throw is reached.
        int id = R.id.t_util_two_labels_primary_title;
        TextView primaryTitle = rootView.findViewById(id);
        if (primaryTitle != null) {
            id = R.id.t_util_two_labels_secondary_text;
            TextView secondaryText = rootView.findViewById(id);
            if (secondaryText != null) {
                return new TwoLabelsBinding((LinearLayout) rootView, primaryTitle, secondaryText);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
