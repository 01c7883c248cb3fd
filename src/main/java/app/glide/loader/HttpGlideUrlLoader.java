/*
 * Turns GlideUrl models into load data backed by Glide's HttpUrlFetcher, with a timeout taken from
 * the request options. The factory owns one ModelCache, built with 500L, and passes it to every
 * loader it creates, so they all share the same cached urls. handles accepts every GlideUrl. a and
 * b cast Object models to GlideUrl and forward them to the typed methods.
 */
package app.glide.loader;

import app.glide.model.GlideUrl;
import app.glide.model.ModelCache;
import app.glide.model.ModelLoader;
import app.glide.model.ModelLoaderFactory;
import app.glide.model.ModelLoaderRegistry;
import app.image.Option;
import app.image.Options2;

import com.bumptech.glide.load.data.HttpUrlFetcher;

public class HttpGlideUrlLoader implements ModelLoader {
    /**
     * Per-request timeout option, created in the static block and read in buildLoadData.
     */
    public static final Option TIMEOUT;
    private final ModelCache modelCache;

    public static class HttpGlideUrlLoaderFactory implements ModelLoaderFactory {
        private final ModelCache modelCache = new ModelCache(500L);

        @Override
        public ModelLoader e(ModelLoaderRegistry multiFactory) {
            return new HttpGlideUrlLoader(modelCache);
        }

        @Override
        public void d() {}
    }

    public HttpGlideUrlLoader(ModelCache modelCache) {
        this.modelCache = modelCache;
    }

    public LoadData buildLoadData(GlideUrl model, int width, int height, Options2 options) {
        GlideUrl url = model;
        // With a null cache the model is used as given, with no lookup or insert.
        if (modelCache != null) {
            // Reuse an equal cached url, otherwise cache this one
            url = (GlideUrl) modelCache.a(model, 0, 0);
            if (url == null) {
                modelCache.b(model, 0, 0, model);
                url = model;
            }
        }
        // The value read from the options, unboxed from Integer, becomes the HttpUrlFetcher
        // timeout.
        int timeout = (Integer) options.a(TIMEOUT);
        return new LoadData(url, new HttpUrlFetcher(url, timeout));
    }

    public boolean handles(GlideUrl url) {
        return true;
    }

    @Override
    public boolean a(Object model) {
        return handles((GlideUrl) model);
    }

    @Override
    public LoadData b(Object model, int width, int height, Options2 options) {
        return buildLoadData((GlideUrl) model, width, height, options);
    }

    static {
        // Registered under Glide's stock timeout key with an Integer default of 2500.
        TIMEOUT = Option.f("com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout", Integer.valueOf(2500));
    }
}
