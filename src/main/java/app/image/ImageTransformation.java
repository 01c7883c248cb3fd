package app.image;

import a6.c_2;

import android.content.Context;

public interface ImageTransformation extends CacheKey {
    /**
     * As a CacheKey, a transformation's parameters must show up in equality and the digest.
     */
    c_2 transform(Context context, c_2 resource, int width, int height);
}
