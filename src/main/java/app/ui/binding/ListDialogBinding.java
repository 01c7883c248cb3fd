/*
 * Inflates and binds a dialog layout rooted at a FrameLayout and holds ten views plus the root.
 * inflate passes a null parent to inflateAttached, which inflates the layout and hands its root to
 * bind. bind finds the children in a fixed order and returns an instance when every required view
 * is present, or throws on the first one that is not. listLayout and scrollView are optional and
 * may be null, and containerFrame is the root cast rather than a child lookup.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class ListDialogBinding implements ViewBinding {
    private final FrameLayout rootLayout;

    public final LinearLayout listLayout;

    public final ImageButton closeButton;

    public final Button actionButton;

    public final FrameLayout containerFrame;

    public final ConstraintLayout bodyLayout;

    public final TextView titleText;

    public final ImageView iconImage;

    public final Button secondaryButton;

    public final TextView captionText;

    public final ScrollView scrollView;

    private ListDialogBinding(FrameLayout rootView, LinearLayout listLayout,
            ImageButton closeButton, Button actionButton, FrameLayout containerFrame,
            ConstraintLayout bodyLayout, TextView titleText, ImageView iconImage,
            Button secondaryButton, TextView captionText, ScrollView scrollView) {
        this.rootLayout = rootView;
        this.listLayout = listLayout;
        this.closeButton = closeButton;
        this.actionButton = actionButton;
        this.containerFrame = containerFrame;
        this.bodyLayout = bodyLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.secondaryButton = secondaryButton;
        this.captionText = captionText;
        this.scrollView = scrollView;
    }

    /**
     * Inflating without a parent means the root gets no layout params from its XML layout
     * attributes, so a caller that adds it to a container later must supply them.
     */
    public static ListDialogBinding inflate(LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    /**
     * Passing attachToParent true with a null parent fails at addView with NullPointerException.
     */
    public static ListDialogBinding inflateAttached(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.list_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ListDialogBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing required view.
        missingId: {
            // This view is optional: a missing list_layout leaves listLayout null instead of
            // ending the block, so id is not updated for it.
            LinearLayout listLayout = ViewBindings.findChildViewById(rootView, IdRes.list_layout);
            id = IdRes.close_button;
            ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            // actionButton is looked up under the primary_button id, so the inflated layout must
            // declare that id for this binding to succeed.
            id = IdRes.primary_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            // containerFrame is the root view itself, the same object getRoot returns, so it is
            // never null.
            FrameLayout containerFrame = (FrameLayout) rootView;

            id = IdRes.body_layout;
            ConstraintLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
            if (bodyLayout == null) {
                break missingId;
            }

            id = IdRes.body_title;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = IdRes.body_icon;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = IdRes.secondary_button;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = IdRes.caption_text;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            // This lookup runs only after every required view has been found; a missing
            // scroll_view just leaves scrollView null.
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, IdRes.scroll_view);

            return new ListDialogBinding((FrameLayout) rootView, listLayout, closeButton,
                    actionButton, containerFrame, bodyLayout, titleText, iconImage, secondaryButton,
                    captionText, scrollView);
        }
        // For example, if close_button is found but primary_button is not, id still holds
        // primary_button here and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
