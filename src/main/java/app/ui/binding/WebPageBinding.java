/*
 * Binds an ImageButton and a MeasurableWebView under a LinearLayout root. Callers inflate through
 * either overload or pass an inflated root to bind, which requires both views, the button first,
 * and throws a NullPointerException naming the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.almedor.resident.view.util.MeasurableWebView;

import app.resources2.IdRes;
import app.resources2.StringIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebPageBinding implements ViewBinding {

    private final LinearLayout rootView;

    public final ImageButton backButton;

    public final MeasurableWebView webView;

    private WebPageBinding(LinearLayout rootView, ImageButton backButton, MeasurableWebView webView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.webView = webView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static WebPageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root is detached and has no container LayoutParams.
        return inflate(inflater, null, false);
    }

    public static WebPageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(StringIds.webPage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static WebPageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IdRes.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = IdRes.webView;
            // A view with this ID that is not a MeasurableWebView, such as a plain WebView, fails
            // the assignment with ClassCastException.
            MeasurableWebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Constructed only when both lookups returned non-null; the root cast throws
            // ClassCastException for a root that is not a LinearLayout.
            return new WebPageBinding((LinearLayout) rootView, backButton, webView);
        }
        // The name lookup needs the ID to be a defined resource; otherwise it throws
        // Resources.NotFoundException instead of the message below.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
