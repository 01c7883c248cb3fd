/*
 * Finds seven required child views of an inflated layout by resource ID and holds them in public
 * final fields beside its FrameLayout root. bind checks the IDs one at a time in a fixed order and
 * stops at the first one missing, reporting it by resource name in a NullPointerException. inflate
 * only creates the view tree and hands it to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.IdRes;
import app.resources2.StringIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DetailListBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final TextView titleView;

    public final ConstraintLayout constraintContent;

    public final Button actionButton;

    public final RecyclerView recyclerList;

    public final ScrollView scrollView;

    public final FrameLayout contentContainer;

    public final TextView footerView;

    private DetailListBinding(
            FrameLayout rootView,
            TextView titleView,
            ConstraintLayout constraintContent,
            Button actionButton,
            RecyclerView recyclerList,
            ScrollView scrollView,
            FrameLayout contentContainer,
            TextView footerView) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.constraintContent = constraintContent;
        this.actionButton = actionButton;
        this.recyclerList = recyclerList;
        this.scrollView = scrollView;
        this.contentContainer = contentContainer;
        this.footerView = footerView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static DetailListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against the parent lets it supply LayoutParams for the root, while attaching
        // is left to the next step so bind receives the inflated root rather than the parent.
        View root = inflater.inflate(StringIds.detailList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DetailListBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress; after a break it still names the view that was
        // not found, and the message after the block reports it.
        int id;
        // Each break out of this labeled block skips the constructor call and falls through to the
        // error below; the block ends by return only when every lookup succeeds.
        missingId: {
            id = IdRes.headerTitle;
            // findChildViewById searches the root's children and their descendants, not the root
            // itself, and returns null when nothing matches; a match of another view type fails
            // the assignment with ClassCastException.
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = IdRes.constraintContent;
            ConstraintLayout constraintContent = ViewBindings.findChildViewById(rootView, id);
            if (constraintContent == null) {
                break missingId;
            }

            id = IdRes.detailButton;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = IdRes.recyclerList;
            RecyclerView recyclerList = ViewBindings.findChildViewById(rootView, id);
            if (recyclerList == null) {
                break missingId;
            }

            id = IdRes.contentScroll;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = IdRes.contentContainer;
            FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = IdRes.secondaryText;
            TextView footerView = ViewBindings.findChildViewById(rootView, id);
            if (footerView == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's root is not a FrameLayout.
            return new DetailListBinding(
                    (FrameLayout) rootView,
                    titleView,
                    constraintContent,
                    actionButton,
                    recyclerList,
                    scrollView,
                    contentContainer,
                    footerView);
        }
        // For example, if the title and constraint content are found but the button is not, id
        // still holds IdRes.detailButton and getResourceName turns it into its full
        // package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
