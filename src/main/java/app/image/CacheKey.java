/*
 * Contract for image cache keys: value equality and hashing, plus feeding the key's bytes into a
 * MessageDigest, with UTF-8 as the shared charset.
 */
package app.image;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface CacheKey {
    public static final Charset CHARSET = Charset.forName("UTF-8");

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();

    void updateDiskCacheKey(MessageDigest messageDigest);
}
