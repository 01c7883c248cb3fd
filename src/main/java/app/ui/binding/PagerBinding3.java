/*
 * Binds a pager layout with five ImageViews, a caption TextView and a ViewPager inside a
 * ConstraintLayout root. bind looks up the children by ID in order and throws a
 * NullPointerException named after the first missing ID. It passes the root view in for both the
 * root and content fields. The one-argument inflate inflates StringIds.pagerLayout with no parent
 * and no attachment, while the three-argument form may add the result to a parent before binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.almedor.shared.view.ViewPager;

import app.resources2.IdRes;
import app.resources2.StringIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PagerBinding3 implements ViewBinding {
    @NonNull
    public final ImageView image3;

    @NonNull
    public final ImageView image5;

    @NonNull
    public final ImageView image1;

    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView image2;

    @NonNull
    public final TextView caption;

    @NonNull
    public final ViewPager pager;

    @NonNull
    public final ImageView image4;

    /**
     * bind sets this to the same object as root, so content and getRoot() return one view for any
     * binding made by bind.
     */
    @NonNull
    public final ConstraintLayout content;

    /**
     * Parameter order puts content between image4 and image5, which is where bind passes root a
     * second time.
     */
    private PagerBinding3(
         @NonNull ConstraintLayout root, 
         @NonNull ImageView image1, 
         @NonNull ImageView image2, 
         @NonNull ImageView image3, 
         @NonNull TextView caption, 
         @NonNull ViewPager pager, 
         @NonNull ImageView image4, 
         @NonNull ConstraintLayout content, 
         @NonNull ImageView image5) {
        this.root = root;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.caption = caption;
        this.pager = pager;
        this.image4 = image4;
        this.content = content;
        this.image5 = image5;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static PagerBinding3 bind(@NonNull View view) {
        // image1 is bound from IdRes.leadingImage, so a null result here makes the message name
        // that ID.
        int id = IdRes.leadingImage;
        ImageView image1 = (ImageView) ViewBindings.findChildViewById(view, id);
        if (image1 != null) {
            id = IdRes.image2;
            ImageView image2 = (ImageView) ViewBindings.findChildViewById(view, id);
            if (image2 != null) {
                id = IdRes.image3;
                ImageView image3 = (ImageView) ViewBindings.findChildViewById(view, id);
                if (image3 != null) {
                    id = IdRes.caption;
                    TextView caption = (TextView) ViewBindings.findChildViewById(view, id);
                    if (caption != null) {
                        id = IdRes.pager;
                        ViewPager pager = (ViewPager) ViewBindings.findChildViewById(view, id);
                        if (pager != null) {
                            id = IdRes.image4;
                            ImageView image4 = (ImageView) ViewBindings.findChildViewById(view, id);
                            if (image4 != null) {
                                // The root view also serves as the content layout
                                ConstraintLayout root = (ConstraintLayout) view;
                                // The root cast just above runs before image5 is checked, so a
                                // root of the wrong type throws ClassCastException even when
                                // image5 is also missing.
                                id = IdRes.image5;
                                ImageView image5 = (ImageView) ViewBindings.findChildViewById(view, id);
                                if (image5 != null) {
                                    return new PagerBinding3(root, image1, image2, image3, caption, pager, image4, root, image5);
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static PagerBinding3 inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the inflated root gets no
        // layout parameters from a parent and stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PagerBinding3 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching, so LayoutInflater returns the layout's own
        // root rather than parent, which is the view bind needs.
        View root = inflater.inflate(StringIds.pagerLayout, parent, false);
        // parent must be non-null whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
