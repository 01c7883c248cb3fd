/*
 * Binds a ConstraintLayout root holding a ScrollView, a FrameLayout container, a button and an
 * included footer layout, which bind requires in that order. The included footer is wrapped in its
 * own FooterBinding, and the constructor also fills loading by a direct ID lookup that bind does
 * not check.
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

public final class ScrollableFooterBinding implements ViewBinding {

    private final ConstraintLayout rootView;

    public final ScrollView scrollView;

    public final FrameLayout contentContainer;

    public final Button actionButton;

    /**
     * Binding of the included footer, built from the view found under IdRes.footer.
     */
    public final FooterBinding footerInclude;

    /** The progress indicator shown in place of the form while a request runs. */
    public final View loading;

    private ScrollableFooterBinding(
            ConstraintLayout rootView,
            ScrollView scrollView,
            FrameLayout contentContainer,
            Button actionButton,
            FooterBinding footerInclude) {
        this.rootView = rootView;
        this.scrollView = scrollView;
        this.contentContainer = contentContainer;
        this.actionButton = actionButton;
        this.footerInclude = footerInclude;
        // findViewById searches the root and all its descendants; this lookup uses the R.id
        // constant rather than IdRes and runs after the required fields are set.
        this.loading = rootView.findViewById(R.id.loading);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ScrollableFooterBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(StringIds.scrollableFooter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ScrollableFooterBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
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

            id = IdRes.footer;
            // Plain View suffices, since only the include's root is handed on to
            // FooterBinding.bind.
            View footerInclude = ViewBindings.findChildViewById(rootView, id);
            if (footerInclude == null) {
                break missingId;
            }
            // Called only after the three earlier lookups succeeded, so the footer binding is
            // built last, just before the constructor.
            FooterBinding binding_footerInclude = FooterBinding.bind(footerInclude);

            return new ScrollableFooterBinding(
                    (ConstraintLayout) rootView,
                    scrollView,
                    contentContainer,
                    actionButton,
                    binding_footerInclude);
        }
        // Any break above lands here; a missing footer, for example, is reported under the footer
        // entry's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
