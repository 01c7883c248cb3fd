/*
 * Binds the review_page layout, a LinearLayout holding the page image and two buttons. inflate()
 * creates the layout, attaches it if asked and calls bind(). bind() resolves each view through
 * required() while building the constructor arguments. The first missing ID stops construction
 * with its resource name in the message.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.almedor.resident.R;

/**
 * Binding for the scanned-page review screen (review_page): the page image and the two buttons under it.
 */
public final class ReviewPageBinding implements ViewBinding {

    private final LinearLayout rootView;

    @NonNull
    public final ImageView photoImage;

    @NonNull
    public final Button continueButton;

    @NonNull
    public final Button retakeButton;

    private ReviewPageBinding(LinearLayout rootView, ImageView photoImage, Button continueButton, Button retakeButton) {
        this.rootView = rootView;
        this.photoImage = photoImage;
        this.continueButton = continueButton;
        this.retakeButton = retakeButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ReviewPageBinding inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached and without a parent for resolving layout parameters.
        return inflate(inflater, null, false);
    }

    public static ReviewPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.review_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ReviewPageBinding bind(@NonNull View rootView) {
        // Arguments run left to right: first the cast, then photoImage, continueButton and
        // retakeButton.
        return new ReviewPageBinding((LinearLayout) rootView,
                required(rootView, R.id.photoImage),
                required(rootView, R.id.continueButton),
                required(rootView, R.id.retakeButton));
    }

    private static <T extends View> T required(View rootView, int id) {
        // findViewById also tests rootView itself, so the root's own ID would match. The result's
        // class is checked only when it reaches the constructor parameter.
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
