/*
 * Serves thumbnail-sized requests for video Uris from UriThumbnails.forVideos, keyed by a
 * UriFetcher. A request qualifies only when UriChecks.isThumbnailSize accepts width and height and
 * the options hold VideoDecoder.TARGET_FRAME equal to -1; any other request returns null. The
 * nested factory builds a new loader with its stored Context on each call. a and b cast Object
 * models to Uri before delegating.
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

import com.bumptech.glide.load.resource.bitmap.VideoDecoder;

public class VideoUriLoader implements ModelLoader {
    private final Context context;

    public static class VideoUriLoaderFactory implements ModelLoaderFactory {
        private final Context context;

        public VideoUriLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader e(ModelLoaderRegistry multiFactory) {
            return new VideoUriLoader(context);
        }

        @Override
        public void d() {
            // no-op
        }
    }

    public VideoUriLoader(Context context) {
        // Keeps the application context, so the loader does not hold the Context passed in.
        this.context = context.getApplicationContext();
    }

    private boolean hasNoFrameOverride(Options2 options) {
        Long frame = (Long) options.a(VideoDecoder.TARGET_FRAME);
        // True only when the option is present and exactly -1; a missing option (null) or a frame
        // such as 1000 gives false.
        return frame != null && frame.longValue() == -1;
    }

    public ModelLoader.LoadData buildLoadData(Uri model, int width, int height, Options2 options) {
        // Both checks must pass, so a thumbnail-sized request with TARGET_FRAME 5000 still returns
        // null.
        if (UriChecks.isThumbnailSize(width, height) && hasNoFrameOverride(options)) {
            return new ModelLoader.LoadData(new UriFetcher(model), UriThumbnails.forVideos(context, model));
        }
        return null;
    }

    public boolean handles(Uri uri) {
        return UriChecks.isVideoUri(uri);
    }

    @Override
    public boolean a(Object model) {
        return handles((Uri) model);
    }

    @Override
    public ModelLoader.LoadData b(Object model, int width, int height, Options2 options) {
        return buildLoadData((Uri) model, width, height, options);
    }
}
