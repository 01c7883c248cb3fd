/*
 * Inflates and binds a sheet layout rooted at a FrameLayout and exposes nine views besides the
 * root. inflate passes no parent to inflateAttached, which inflates the layout and hands the root
 * to bind. bind finds each child in order and builds the instance, or throws on the first required
 * view it cannot find. frameHeader and scrollView are optional and can be null, and frameContainer
 * is the root itself rather than a child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.IdRes;
import app.resources2.LayoutRes;

public final class FrameSheetBinding implements ViewBinding {
    private final FrameLayout rootLayout;

    public final FrameLayout frameHeader;

    public final Button primaryButton;

    public final FrameLayout frameContainer;

    public final ConstraintLayout bodyLayout;

    public final TextView titleText;

    public final ImageView iconImage;

    public final Button secondaryButton;

    public final TextView captionText;

    public final ScrollView scrollView;

    private FrameSheetBinding(FrameLayout rootView, FrameLayout frameHeader, Button primaryButton,
            FrameLayout frameContainer, ConstraintLayout bodyLayout, TextView titleText,
            ImageView iconImage, Button secondaryButton, TextView captionText,
            ScrollView scrollView) {
        this.rootLayout = rootView;
        this.frameHeader = frameHeader;
        this.primaryButton = primaryButton;
        this.frameContainer = frameContainer;
        this.bodyLayout = bodyLayout;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.secondaryButton = secondaryButton;
        this.captionText = captionText;
        this.scrollView = scrollView;
    }

    /**
     * With no parent, the inflater cannot create layout params for the root, so the root's layout
     * attributes from the XML are not applied.
     */
    public static FrameSheetBinding inflate(LayoutInflater inflater) {
        return inflateAttached(inflater, null, false);
    }

    public static FrameSheetBinding inflateAttached(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(LayoutRes.frame_sheet, parent, false);
        if (attachToParent) {
            // A non-null parent is needed whenever attachToParent is true; with a null parent this
            // call throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FrameSheetBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing required view.
        missingId: {
            // There is no null check here, so a layout without frame_header still binds and
            // frameHeader is then null. id is not set for this lookup because it can never end the
            // block.
            FrameLayout frameHeader = ViewBindings.findChildViewById(rootView, IdRes.frame_header);
            id = IdRes.primary_button;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            // This is not a lookup but the root view itself, so frameContainer and getRoot return
            // the same object and it is never null.
            FrameLayout frameContainer = (FrameLayout) rootView;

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

            // This view is optional like frameHeader. All required checks have passed by this
            // point, so a missing scroll_view only leaves this field null.
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, IdRes.scroll_view);

            return new FrameSheetBinding((FrameLayout) rootView, frameHeader, primaryButton,
                    frameContainer, bodyLayout, titleText, iconImage, secondaryButton, captionText,
                    scrollView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public FrameLayout getRoot() {
        return rootLayout;
    }
}
