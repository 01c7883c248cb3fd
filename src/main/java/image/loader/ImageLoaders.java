package image.loader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

import resources.DrawableResources;

import com.bumptech.glide.signature.ObjectKey;

import java.util.Locale;

public abstract class ImageLoaders {

    /**
     * dayOffset is added to the day count. Any change to it alters every signature and makes all
     * of these requests miss the cache.
     */
    private static int dayOffset = 0;

    /**
     * Creates request options with a daily cache signature.
     * The signature changes every 24 hours, invalidating the cache daily.
     *
     * @return Request options with daily signature
     */
    private static RequestOptions dailyRequestOptions() {
        return new RequestOptions()
                .signature(dailySignature());
    }

    /**
     * Generates a UriFetcher that changes daily for cache invalidation.
     *
     * @return A UriFetcher based on the current day
     */
    private static ObjectKey dailySignature() {
        // Calculate days since epoch (changes every 24 hours)
        long daysSinceEpoch = System.currentTimeMillis() / (1000 * 60 * 60 * 24) + dayOffset;
        // Integer division by 86,400,000 ms counts whole UTC days, so the signature changes at UTC
        // midnight, not local midnight. For example, 1,700,000,000,000 ms gives 19675.
        return new ObjectKey(Long.toString(daysSinceEpoch));
    }

    /**
     * Loads an image as a Bitmap with daily cache invalidation.
     * Cache key includes a daily signature that changes every 24 hours.
     *
     * @param context The context
     * @param model The image model (URL string, resource ID, etc.)
     * @return RequestBuilder for bitmap
     */
    public static RequestBuilder<Bitmap> loadBitmapDaily(@NonNull Context context, @Nullable Object model) {
        // This differs from loadBitmapWithOptions only by the extra e() call on the options.
        return Glide.with(context)
                .asBitmap()
                .apply(dailyRequestOptions().centerCrop())
                .load(model);
    }

    /**
     * Loads an image as a Bitmap with daily cache invalidation and placeholder.
     *
     * @param context The context
     * @param model The image model (URL string, resource ID, etc.)
     * @param placeHolderId The drawable resource ID to use as placeholder
     * @return RequestBuilder for bitmap
     */
    public static RequestBuilder<Bitmap> loadBitmapDailyWithPlaceholder(@NonNull Context context,
                                                                 @Nullable Object model,
                                                                 int placeHolderId) {
        // The placeholder drawable is resolved at once, when the request is built, not when the
        // load runs.
        return Glide.with(context)
                .asBitmap()
                .apply(dailyRequestOptions().centerCrop()
                        .placeholder(DrawableResources.getDrawable(context, placeHolderId)))
                .load(model);
    }

    /**
     * Loads an image as a Drawable with daily cache invalidation.
     * Cache key includes a daily signature that changes every 24 hours.
     *
     * @param context The context
     * @param model The image model (URL string, resource ID, etc.)
     * @return RequestBuilder for drawable
     */
    public static RequestBuilder<GifDrawable> loadDrawableDaily(@NonNull Context context, @Nullable Object model) {
        return Glide.with(context)
                .asGif()
                .apply(dailyRequestOptions().centerCrop())
                .load(model);
    }

    /**
     * Loads an image as a Drawable with daily cache invalidation and placeholder.
     *
     * @param context The context
     * @param model The image model (URL string, resource ID, etc.)
     * @param placeholderId The drawable resource ID to use as placeholder
     * @return RequestBuilder for drawable
     */
    public static RequestBuilder<GifDrawable> loadDrawableDailyWithPlaceholder(@NonNull Context context,
                                                                   @Nullable Object model,
                                                                   int placeholderId) {
        return Glide.with(context)
                .asGif()
                .apply(dailyRequestOptions()
                        .centerCrop()
                        .placeholder(DrawableResources.getDrawable(context, placeholderId)))
                .load(model);
    }

    /**
     * Despite its name, this uses the same daily signature. It differs from loadBitmapDaily only
     * by skipping the e() call.
     */
    public static RequestBuilder<Bitmap> loadBitmapWithOptions(@NonNull Context context, @Nullable Object model) {
        return Glide.with(context)
                .asBitmap()
                .apply(dailyRequestOptions())
                .load(model);
    }

    public static RequestBuilder<Bitmap> loadBitmapWithOptionsPlaceholder(@NonNull Context context,
                                                                   @Nullable Object model,
                                                                   int placeHolderId) {
        return Glide.with(context)
                .asBitmap()
                .apply(dailyRequestOptions()
                        .placeholder(DrawableResources.getDrawable(context, placeHolderId)))
                .load(model);
    }

    /**
     * Uses the same daily signature as loadDrawableDaily, but without the e() call.
     */
    public static RequestBuilder<GifDrawable> loadDrawableWithOptions(@NonNull Context context, @Nullable Object model) {
        return Glide.with(context)
                .asGif()
                .apply(dailyRequestOptions())
                .load(model);
    }

    public static RequestBuilder<GifDrawable> loadDrawableWithOptionsPlaceholder(@NonNull Context context,
                                                                     @Nullable Object model,
                                                                     int placeholderId) {
        return Glide.with(context)
                .asGif()
                .apply(dailyRequestOptions()
                        .placeholder(DrawableResources.getDrawable(context, placeholderId)))
                .load(model);
    }

    /**
     * Checks if the given model represents a GIF image based on its URL or filename.
     *
     * @param model The image model (URL string, resource ID, etc.)
     * @return true if the model appears to be a GIF, false otherwise
     */
    public static boolean isGif(@Nullable Object model) {
        if (model instanceof String) {
            // This is a case-insensitive test of the extension at the end of the path or of a
            // query value.
            return hasGifExtension((String) model);
        } else if (model instanceof GlideUrl) {
            return hasGifExtension(((GlideUrl) model).toStringUrl());
        }
        // Null, resource ids and all other model types give false.
        return false;
    }

    private static boolean hasGifExtension(String url) {
        // The app's own photo URLs carry the file's name in the query (download?fileName=a.gif).
        for (String part : url.toLowerCase(Locale.ROOT).split("[?&=#]")) {
            if (part.endsWith(".gif")) {
                return true;
            }
        }
        return false;
    }
}
