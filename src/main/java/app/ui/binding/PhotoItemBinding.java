/*
 * Binds the two image views of a ConstraintLayout-rooted item, a RoundedImageView and an
 * ImageView, from a root the caller has already inflated. bind finds them among the root's
 * children and throws naming the first missing one. Otherwise it wraps them with the root, which
 * getRoot returns.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;

import app.resources2.IdRes;

public final class PhotoItemBinding implements ViewBinding {
    private final ConstraintLayout rootLayout;

    public final RoundedImageView photoImage;

    public final ImageView thumbnailImage;

    private PhotoItemBinding(ConstraintLayout rootView, RoundedImageView photoImage,
            ImageView thumbnailImage) {
        this.rootLayout = rootView;
        this.photoImage = photoImage;
        this.thumbnailImage = thumbnailImage;
    }

    public static PhotoItemBinding bind(View rootView) {
        int id;
        // Leaves the block with the id of the first missing required view.
        missingId: {
            // The views are found under avatar_image and badge_image, the same ids and view types
            // AvatarItemBinding uses, so any tree that binds with one binding also binds with the
            // other.
            id = IdRes.avatar_image;
            RoundedImageView photoImage = ViewBindings.findChildViewById(rootView, id);
            if (photoImage == null) {
                break missingId;
            }

            id = IdRes.badge_image;
            ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            return new PhotoItemBinding((ConstraintLayout) rootView, photoImage, thumbnailImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }
}
