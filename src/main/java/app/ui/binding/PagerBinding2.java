/*
 * Binds a ViewPager2 and a WormDotsIndicator under a FrameLayout root, both required. bind looks
 * up the pager first and the indicator second, throwing a NullPointerException that names
 * whichever ID is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import app.resources2.IdRes;
import app.resources2.StringIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PagerBinding2 implements ViewBinding {

    private final FrameLayout rootView;

    public final ViewPager2 pagerView;

    public final WormDotsIndicator dotsIndicator;

    private PagerBinding2(
            FrameLayout rootView,
            ViewPager2 pagerView,
            WormDotsIndicator dotsIndicator) {
        this.rootView = rootView;
        this.pagerView = pagerView;
        this.dotsIndicator = dotsIndicator;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static PagerBinding2 inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated detached, with the parent used only for LayoutParams; attached below only when
        // asked.
        View root = inflater.inflate(StringIds.pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PagerBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = IdRes.pagerView;
            ViewPager2 pagerView = ViewBindings.findChildViewById(rootView, id);
            if (pagerView == null) {
                break missingId;
            }

            // Reached only after the pager was found, so a layout lacking both views is reported
            // under the pager ID alone.
            id = IdRes.dotsIndicator;
            WormDotsIndicator dotsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (dotsIndicator == null) {
                break missingId;
            }

            // The root cast throws ClassCastException when the root is not a FrameLayout.
            return new PagerBinding2((FrameLayout) rootView, pagerView, dotsIndicator);
        }
        // getResourceName throws Resources.NotFoundException instead when the ID is not a known
        // resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
