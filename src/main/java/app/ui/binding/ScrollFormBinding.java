/*
 * Binds a ConstraintLayout-rooted screen holding an included header, a ScrollView, a FrameLayout
 * container and a button, four views that bind requires before it constructs anything. The
 * constructor then looks up four more views itself and wraps one of them in an
 * AddressFieldsBinding, so those lookups run on every bind, after the required ones have passed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources2.IdRes;
import app.resources2.StringIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.almedor.resident.R;

public final class ScrollFormBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    /**
     * Binding of the included header layout, built from the view found under IdRes.navHeader.
     */
    public final NavHeaderBinding navHeaderInclude;

    public final ScrollView scrollView;

    public final FrameLayout contentContainer;

    public final Button actionButton;

    /** The create-account address step's fields, continue button, progress and form container. */
    public final AddressFieldsBinding form;

    /**
     * Assigned in the constructor by findViewById; bind does not check that it is present.
     */
    public final Button continueButton;

    public final View loading;

    public final View content;

    private ScrollFormBinding(
            ConstraintLayout rootView,
            NavHeaderBinding navHeaderInclude,
            ScrollView scrollView,
            FrameLayout contentContainer,
            Button actionButton) {
        this.rootView = rootView;
        this.navHeaderInclude = navHeaderInclude;
        this.scrollView = scrollView;
        this.contentContainer = contentContainer;
        this.actionButton = actionButton;
        // These lookups use R.id constants and findViewById on the root, which, unlike
        // findChildViewById, can also match the root itself; the four fields passed in are
        // assigned first.
        this.form = AddressFieldsBinding.bind(rootView.findViewById(R.id.form));
        this.continueButton = rootView.findViewById(R.id.continueButton);
        this.loading = rootView.findViewById(R.id.loading);
        this.content = rootView.findViewById(R.id.content);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ScrollFormBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(StringIds.scrollForm, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollFormBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IdRes.navHeader;
            // Typed as plain View because only the included layout's root is needed before it is
            // handed to NavHeaderBinding.bind.
            View navHeaderInclude = ViewBindings.findChildViewById(rootView, id);
            if (navHeaderInclude == null) {
                break missingId;
            }
            // Bound right after it is found, so whatever NavHeaderBinding.bind does happens before
            // the scroll view and later IDs are looked up.
            NavHeaderBinding binding_navHeaderInclude = NavHeaderBinding.bind(navHeaderInclude);

            id = IdRes.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = IdRes.contentContainer;
            FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = IdRes.actionButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // Only the four required views reach the constructor; the remaining fields are filled
            // inside it.
            return new ScrollFormBinding(
                    (ConstraintLayout) rootView,
                    binding_navHeaderInclude,
                    scrollView,
                    contentContainer,
                    actionButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
