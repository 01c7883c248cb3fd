/*
 * Adapts java.net.URL models to the loader the registry holds for GlideUrl to InputStream. The
 * factory looks that loader up each time it creates a UrlLoader. buildLoadData wraps each URL in a
 * new GlideUrl and forwards width, height and options unchanged. Size handling, fetching and a
 * possible null result therefore all come from the delegate.
 */
package app.glide.loader;

import app.glide.model.GlideUrl;
import app.glide.model.ModelLoader;
import app.glide.model.ModelLoaderFactory;
import app.glide.model.ModelLoaderRegistry;
import app.image.Options2;

import java.io.InputStream;
import java.net.URL;

public class UrlLoader implements ModelLoader {
    private final ModelLoader delegate;

    public static class UrlLoaderFactory implements ModelLoaderFactory {
        @Override
        public ModelLoader e(ModelLoaderRegistry multiFactory) {
            // The delegate is resolved once here and stays fixed for this loader's lifetime.
            return new UrlLoader(multiFactory.d(GlideUrl.class, InputStream.class));
        }

        @Override
        public void d() {}
    }

    public UrlLoader(ModelLoader delegate) {
        this.delegate = delegate;
    }

    public LoadData buildLoadData(URL model, int width, int height, Options2 options) {
        return delegate.b(new GlideUrl(model), width, height, options);
    }

    public boolean handles(URL url) {
        // Every URL is accepted; whether a request is actually served depends on the delegate's
        // load data.
        return true;
    }

    @Override
    public boolean a(Object model) {
        return handles((URL) model);
    }

    @Override
    public LoadData b(Object model, int width, int height, Options2 options) {
        return buildLoadData((URL) model, width, height, options);
    }
}
