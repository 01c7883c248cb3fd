/*
 * Loads Typefaces from the app assets under fonts/ and keeps them in one process-wide map keyed by
 * the given path. The lookup, load and store all run while holding the map's lock, so concurrent
 * callers load a path once. A failed load returns null and is not cached, so each later call
 * retries.
 */
package app.theme;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public abstract class FontCache {

    private final static SimpleArrayMap typefaceCache = new SimpleArrayMap();

    public static Typeface getTypeface(Context context, String filePath) {
        SimpleArrayMap cache = FontCache.typefaceCache;
        synchronized (cache) {

            final Typeface fontFace;
            if (typefaceCache.containsKey(filePath)) {
                fontFace = (Typeface) typefaceCache.get(filePath);
            } else {
                try {
                    fontFace = Typeface.createFromAsset(context.getAssets(),
                            String.format("fonts/%s", filePath));
                } catch (RuntimeException e) {
                    return null;
                }
                typefaceCache.put(filePath, fontFace);
            }

            return fontFace;
        }
    }
}
