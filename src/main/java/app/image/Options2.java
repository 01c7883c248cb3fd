/*
 * Holds Option-to-value pairs that form part of an image cache key. A lookup returns the stored
 * value or falls back to the Option's default, and equality and hashing come from the backing map.
 * updateDiskCacheKey feeds each entry through its Option's updater into a MessageDigest.
 */
package app.image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

public final class Options2 implements CacheKey {
    /**
     * Backed by Glide's CachedHashCodeArrayMap, which supplies the map's equals and hashCode used
     * by this class.
     */
    private final androidx.collection.ArrayMap values = new com.bumptech.glide.util.CachedHashCodeArrayMap();

    @SuppressWarnings("unchecked")
    private static <T> void updateDiskCache(Option<T> key, Object value, MessageDigest messageDigest) {
        key.update((T) value, messageDigest);
    }

    @Nullable
    public <T> T get(Option<T> option) {
        // Uses containsKey rather than a null check, so an explicitly stored null overrides the
        // default: after set(opt, null), get(opt) returns null instead of opt's default value.
        if (values.containsKey(option)) {
            return (T) values.get(option);
        }
        return option.getValue();
    }

    public void putAll(@NonNull Options2 options) {
        // Copies every entry of the other Options2 into this one; for keys present in both, the
        // other's value wins.
        values.putAll((androidx.collection.SimpleArrayMap) options.values);
    }

    @NonNull
    public <T> Options2 remove(Option<T> option) {
        values.remove(option);
        return this;
    }

    @NonNull
    public <T> Options2 set(Option<T> key, T value) {
        // Because Option equality uses only the key string, setting any Option with the same key
        // replaces the earlier value.
        values.put(key, value);
        return this;
    }

    @Override // app.image.CacheKey
    public boolean equals(Object o) {
        if (o instanceof Options2) {
            Options2 that = (Options2) o;
            return values.equals(that.values);
        }
        return false;
    }

    @Override // app.image.CacheKey
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Options{values=");
        sb.append(values);
        sb.append("}");
        return sb.toString();
    }

    @Override // app.image.CacheKey
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            // Writes entries in the map's index order; entries whose Option uses the no-op updater
            // contribute no bytes.
            updateDiskCache((Option) values.keyAt(i), values.valueAt(i), messageDigest);
        }
    }
}
