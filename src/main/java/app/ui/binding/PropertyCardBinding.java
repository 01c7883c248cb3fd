/*
 * Binds a property card laid out in a ConstraintLayout: text views for address, type and status,
 * two rounded images, two frames, an inner card layout and four included items, each wrapped in
 * its own ThreeTextItemBinding. The inflate method builds the tree from Layouts.property_card and
 * passes its root to bind. bind makes twelve lookups in a fixed order, binding each included item
 * as soon as it is found; the first missing view ends the search with a NullPointerException that
 * names its resource. Only when every view exists is the root cast and the card binding built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.makeramen.roundedimageview.RoundedImageView;

import resources.Layouts;
import app.resources2.ViewIds;

public final class PropertyCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView addressText;

    @NonNull
    public final ConstraintLayout cardLayout;

    @NonNull
    public final FrameLayout imageContainer;

    /**
     * Filled from the photo_image id; thumbnailImage below is a separate view found by
     * photo_thumbnail.
     */
    @NonNull
    public final RoundedImageView photoImage;

    /**
     * Filled from the overlay_frame id.
     */
    @NonNull
    public final FrameLayout photoFrame;

    /**
     * The four ThreeTextItemBinding fields wrap the views with ids price_item, size_item, bed_item
     * and bath_item.
     */
    @NonNull
    public final ThreeTextItemBinding priceItem;

    @NonNull
    public final ThreeTextItemBinding sizeItem;

    @NonNull
    public final ThreeTextItemBinding bedItem;

    @NonNull
    public final ThreeTextItemBinding bathItem;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final RoundedImageView thumbnailImage;

    @NonNull
    public final TextView typeText;

    private PropertyCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView addressText,
            @NonNull ConstraintLayout cardLayout, @NonNull FrameLayout imageContainer, @NonNull RoundedImageView photoImage,
            @NonNull FrameLayout photoFrame, @NonNull ThreeTextItemBinding priceItem, @NonNull ThreeTextItemBinding sizeItem,
            @NonNull ThreeTextItemBinding bedItem, @NonNull ThreeTextItemBinding bathItem, @NonNull TextView statusText,
            @NonNull RoundedImageView thumbnailImage, @NonNull TextView typeText) {
        this.rootView = rootView;
        this.addressText = addressText;
        this.cardLayout = cardLayout;
        this.imageContainer = imageContainer;
        this.photoImage = photoImage;
        this.photoFrame = photoFrame;
        this.priceItem = priceItem;
        this.sizeItem = sizeItem;
        this.bedItem = bedItem;
        this.bathItem = bathItem;
        this.statusText = statusText;
        this.thumbnailImage = thumbnailImage;
        this.typeText = typeText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PropertyCardBinding bind(@NonNull View rootView) {
        // Holds the id under test; after a break it names the view that was missing.
        int id;
        // Any failed lookup breaks to the shared error path after this block; a full pass returns
        // from inside it.
        missingId:
        {
            // If several views are missing, only the first in this order is named in the
            // exception.
            id = ViewIds.image_container;
            FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
            if (imageContainer == null) {
                break missingId;
            }

            id = ViewIds.overlay_frame;
            FrameLayout photoFrame = ViewBindings.findChildViewById(rootView, id);
            if (photoFrame == null) {
                break missingId;
            }

            id = ViewIds.photo_image;
            RoundedImageView photoImage = ViewBindings.findChildViewById(rootView, id);
            if (photoImage == null) {
                break missingId;
            }

            id = ViewIds.address_text;
            TextView addressText = ViewBindings.findChildViewById(rootView, id);
            if (addressText == null) {
                break missingId;
            }

            id = ViewIds.photo_thumbnail;
            RoundedImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            id = ViewIds.price_item;
            // Included items are looked up as plain View, since only the nested binding needs
            // their content.
            View priceItem = ViewBindings.findChildViewById(rootView, id);
            if (priceItem == null) {
                break missingId;
            }
            // The nested bind runs right away, before the type_text lookup, and any exception it
            // raises leaves this method without reaching the missingId handling.
            ThreeTextItemBinding priceItemBinding = ThreeTextItemBinding.bind(priceItem);

            id = ViewIds.type_text;
            TextView typeText = ViewBindings.findChildViewById(rootView, id);
            if (typeText == null) {
                break missingId;
            }

            id = ViewIds.size_item;
            View sizeItem = ViewBindings.findChildViewById(rootView, id);
            if (sizeItem == null) {
                break missingId;
            }
            // Same pattern as the price item: found first, then wrapped immediately.
            ThreeTextItemBinding sizeItemBinding = ThreeTextItemBinding.bind(sizeItem);

            id = ViewIds.card_layout;
            // cardLayout is a child found by id, distinct from the root even though both are
            // ConstraintLayouts.
            ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardLayout == null) {
                break missingId;
            }

            id = ViewIds.bed_item;
            View bedItem = ViewBindings.findChildViewById(rootView, id);
            if (bedItem == null) {
                break missingId;
            }
            // Bound before bath_item is looked up, so a fault inside it surfaces before a missing
            // bath item would.
            ThreeTextItemBinding bedItemBinding = ThreeTextItemBinding.bind(bedItem);

            id = ViewIds.bath_item;
            View bathItem = ViewBindings.findChildViewById(rootView, id);
            if (bathItem == null) {
                break missingId;
            }
            ThreeTextItemBinding bathItemBinding = ThreeTextItemBinding.bind(bathItem);

            id = ViewIds.status_text;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws ClassCastException;
            // arguments follow the constructor's order, not the lookup order.
            return new PropertyCardBinding((ConstraintLayout) rootView, addressText, cardLayout, imageContainer,
                    photoImage, photoFrame, priceItemBinding, sizeItemBinding, bedItemBinding, bathItemBinding,
                    statusText, thumbnailImage, typeText);
        }
        // id still holds the value set just before the failed lookup, so the message names that
        // view.
        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @NonNull
    public static PropertyCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates against parent for its layout params without attaching; attaching is done below
        // only on request.
        View root = inflater.inflate(Layouts.property_card, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

}
