/*
 * A named option used as a key in Options2. Its identity is its key string alone; it carries an
 * optional default value and an Updater that writes the key bytes and a chosen value into a
 * disk-cache MessageDigest. The key's UTF-8 bytes are computed lazily and then reused. The ofKey
 * and ofKeyValue factories install a shared no-op updater, so options made by them add nothing to
 * the digest.
 */
package app.image;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.MessageDigest;

public final class Option<T> {
    /**
     * A single no-op lambda shared by every option without an updater; emptyUpdater casts it to
     * any T because it ignores its arguments.
     */
    private static final Updater<Object> EMPTY_UPDATER = (key, value, messageDigest) -> {
    };
    /**
     * Filled on the first update call. Two threads may each compute it, but they produce equal
     * arrays, and volatile makes the stored reference visible to other threads.
     */
    private volatile byte[] keyBytes;
    private final String key;
    private final Object value;
    private final Updater updater;

    private Option(@NonNull String key, @Nullable Object value, @NonNull Updater updater) {
        // Glide's checkNotEmpty rejects a null or empty key, so every Option has a non-empty name.
        this.key = com.bumptech.glide.util.Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = com.bumptech.glide.util.Preconditions.checkNotNull(updater);
    }

    @NonNull
    public static <T> Option<T> of(@NonNull String key, @Nullable Object value, @NonNull Updater updater) {
        return new Option<>(key, value, updater);
    }

    @SuppressWarnings("unchecked")
    private static <T> Updater<T> emptyUpdater() {
        return (Updater<T>) EMPTY_UPDATER;
    }

    private byte[] getKeyBytes() {
        if (this.keyBytes == null) {
            this.keyBytes = key.getBytes(CacheKey.CHARSET);
        }
        return this.keyBytes;
    }

    @NonNull
    public static <T> Option<T> ofKey(@NonNull String key) {
        return new Option<>(key, null, emptyUpdater());
    }

    @NonNull
    public static <T> Option<T> ofKeyValue(@NonNull String key, @Nullable T value) {
        return new Option<>(key, value, emptyUpdater());
    }

    @Nullable
    public T getValue() {
        // A null result means the option has no default; Options2.get returns this only when no
        // value was set.
        return (T) value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> that = (Option) o;
            // Only the key counts, so ofKeyValue("a", 1) equals ofKeyValue("a", 2) and the two
            // occupy the same slot in an Options2 map.
            return key.equals(that.key);
        }
        return false;
    }

    public void update(@Nullable T value, @NonNull MessageDigest digest) {
        // Passes the cached UTF-8 key bytes, so repeated digest updates do not re-encode the
        // string.
        updater.update(getKeyBytes(), value, digest);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Option{key='");
        sb.append(key);
        sb.append("'}");
        return sb.toString();
    }

    public interface Updater<T> {
        void update(@NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }
}
