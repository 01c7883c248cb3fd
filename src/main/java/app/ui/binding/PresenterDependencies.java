/*
 * Binds the reorder_pages layout to five typed fields: two image buttons and a title field in the
 * header, the page list and the save button. Both inflate() variants end in bind(). bind() builds
 * the instance in one constructor call, and each argument goes through required(). The views are
 * therefore looked up left to right, and the first missing one aborts the call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.almedor.resident.R;

/**
 * Binding for the reorder-pages screen (reorder_pages), under the name its one importer
 * (com.almedor.resident.activity.file.ReorderPagesActivity) gives it: the title row, the page list
 * and the save button.
 */
public final class PresenterDependencies implements ViewBinding {

    private final LinearLayout rootView;

    @NonNull
    public final ImageButton cancelButton;

    @NonNull
    public final EditText documentTitle;

    @NonNull
    public final ImageButton editTitleButton;

    @NonNull
    public final RecyclerView pagesList;

    @NonNull
    public final Button saveOrderButton;

    private PresenterDependencies(LinearLayout rootView, ImageButton cancelButton, EditText documentTitle, ImageButton editTitleButton, RecyclerView pagesList, Button saveOrderButton) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.documentTitle = documentTitle;
        this.editTitleButton = editTitleButton;
        this.pagesList = pagesList;
        this.saveOrderButton = saveOrderButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static PresenterDependencies inflate(@NonNull LayoutInflater inflater) {
        // A null parent gives the root no parent-derived layout parameters and leaves it detached.
        return inflate(inflater, null, false);
    }

    public static PresenterDependencies inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.reorder_pages, parent, false);
        // parent must be non-null when attachToParent is true, since it is dereferenced here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PresenterDependencies bind(@NonNull View rootView) {
        // Java evaluates arguments left to right, so the LinearLayout cast comes first; a root of
        // another type fails with ClassCastException before any lookup runs.
        return new PresenterDependencies((LinearLayout) rootView,
                required(rootView, R.id.cancelButton),
                required(rootView, R.id.documentTitle),
                required(rootView, R.id.editTitleButton),
                required(rootView, R.id.pagesList),
                required(rootView, R.id.saveOrderButton));
    }

    /**
     * T is inferred from the constructor parameter each call feeds. A view of another class with a
     * matching ID therefore fails with ClassCastException at the call site, not in this method.
     */
    private static <T extends View> T required(View rootView, int id) {
        // Unlike findChildViewById, findViewById also tests rootView itself.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
