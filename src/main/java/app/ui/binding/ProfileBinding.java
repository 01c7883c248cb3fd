/*
 * Binds the profile layout, whose ConstraintLayout root holds a MaterialCardView, avatar and cover
 * RoundedImageViews, a FrameLayout, name and subtitle texts, a RecyclerView, an action button, a
 * MaterialToolbar and an AppBarLayout. bind searches for each child inside ten nested null checks,
 * assigning id just before each search. Any failure falls through to one shared throw after the
 * nesting. The content field holds the root view a second time.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.makeramen.roundedimageview.RoundedImageView;

import resources.Ids;
import resources.Layouts;

public final class ProfileBinding implements ViewBinding {
    public final MaterialCardView card;
    public final RoundedImageView avatar;
    public final FrameLayout container;
    public final TextView nameText;
    public final RecyclerView recyclerView;
    private final ConstraintLayout root;
    public final RoundedImageView coverImage;
    /**
     * content holds the same ConstraintLayout as root, because bind passes the cast root for both.
     */
    public final ConstraintLayout content;
    public final Button actionButton;
    public final TextView subtitleText;
    public final MaterialToolbar toolbar;
    public final AppBarLayout appBar;

    private ProfileBinding(ConstraintLayout root, MaterialCardView card, RoundedImageView avatar, FrameLayout frame, TextView name, RecyclerView recycler, RoundedImageView img, ConstraintLayout cl, Button button, TextView subtitle, MaterialToolbar toolbar, AppBarLayout appBar) {
        this.root = root;
        this.card = card;
        this.avatar = avatar;
        this.container = frame;
        this.nameText = name;
        this.recyclerView = recycler;
        this.coverImage = img;
        this.content = cl;
        this.actionButton = button;
        this.subtitleText = subtitle;
        this.toolbar = toolbar;
        this.appBar = appBar;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.root;
    }

    /**
     * Uses no parent and no attachment, so the returned root is not in any view hierarchy yet.
     */
    public static ProfileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, since addView is called on it after
     * the unattached inflate.
     */
    public static ProfileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(Layouts.profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProfileBinding bind(View rootView) {
        // id changes only right before each search. When control falls out of the nested checks,
        // id therefore equals the id whose lookup returned null.
        int id = Ids.card;
        MaterialCardView materialCardView = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
        if (materialCardView != null) {
            id = Ids.avatar;
            RoundedImageView roundedImageView = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
            if (roundedImageView != null) {
                id = Ids.profile_container;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (frameLayout != null) {
                    id = Ids.name_text;
                    TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (textView != null) {
                        id = Ids.list;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                        if (recyclerView != null) {
                            id = Ids.cover_image;
                            RoundedImageView roundedImageView2 = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
                            if (roundedImageView2 != null) {
                                // The cast runs only after the first six lookups succeed. A root
                                // of the wrong type therefore shows up as ClassCastException only
                                // when those six children exist.
                                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                                id = Ids.action_button;
                                Button button = (Button) ViewBindings.findChildViewById(rootView, id);
                                if (button != null) {
                                    id = Ids.subtitle_text;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (textView2 != null) {
                                        id = Ids.toolbar;
                                        MaterialToolbar materialToolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
                                        if (materialToolbar != null) {
                                            id = Ids.app_bar_layout;
                                            AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
                                            if (appBarLayout != null) {
                                                // The argument order must match the constructor:
                                                // constraintLayout is passed first as root and again
                                                // eighth as content.
                                                return new ProfileBinding(constraintLayout, materialCardView, roundedImageView, frameLayout, textView, recyclerView, roundedImageView2, constraintLayout, button, textView2, materialToolbar, appBarLayout);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is the single exit for every failed lookup. For example, if the toolbar is missing,
        // the eight earlier checks pass, id holds Ids.toolbar, and the message names its resource.
        String strResourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(strResourceName));
    }
}
