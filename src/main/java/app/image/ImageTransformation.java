package app.image;

import com.bumptech.glide.load.engine.Resource;

import android.content.Context;

/**
 * A CacheKey that maps one Glide Resource to another for a target width and height.
 */
public interface ImageTransformation extends CacheKey {
    Resource transform(Context context, Resource resource, int width, int height);
}
