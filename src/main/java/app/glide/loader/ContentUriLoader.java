/*
 * Model loader for image content Uris that serves only thumbnail-sized requests. The nested
 * factory creates a new loader with its stored Context on each registry call. handles accepts Uris
 * that pass UriChecks.isImageUri. buildLoadData pairs a UriFetcher key with
 * UriThumbnails.forImages as the data source, or returns null. a and b are the untyped interface
 * entry points; they cast the model to Uri and delegate.
 */
package app.glide.loader;

import app.glide.key.UriFetcher;
import app.glide.media.UriChecks;
import app.glide.media.UriThumbnails;
import app.glide.model.ModelLoader;
import app.glide.model.ModelLoaderFactory;
import app.glide.model.ModelLoaderRegistry;
import app.image.Options2;

import android.content.Context;
import android.net.Uri;

public class ContentUriLoader implements ModelLoader {
    private final Context context;

    public static class ContentUriLoaderFactory implements ModelLoaderFactory {
        private final Context context;

        public ContentUriLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader e(ModelLoaderRegistry multiFactory) {
            return new ContentUriLoader(context);
        }

        @Override
        public void d() {
            // no-op
        }
    }

    public ContentUriLoader(Context context) {
        // Keeps the application context, so the loader does not hold the Context passed in.
        this.context = context.getApplicationContext();
    }

    public LoadData buildLoadData(Uri model, int width, int height, Options2 options) {
        // Only a width and height accepted by isThumbnailSize produce load data; any other size
        // returns null.
        if (UriChecks.isThumbnailSize(width, height)) {
            return new LoadData(new UriFetcher(model), UriThumbnails.forImages(context, model));
        }
        return null;
    }

    public boolean handles(Uri uri) {
        return UriChecks.isImageUri(uri);
    }

    @Override
    public boolean a(Object model) {
        // A model that is not a Uri throws ClassCastException here.
        return handles((Uri) model);
    }

    @Override
    public LoadData b(Object model, int width, int height, Options2 options) {
        return buildLoadData((Uri) model, width, height, options);
    }
}
