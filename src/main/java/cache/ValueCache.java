/*
 * Process-wide singleton that stores CachedModel values by string key in a u_2 built with the
 * argument 20. A null key makes get return null and put do nothing.
 */
package cache;

import w.u_2;

import model.CachedModel;

public class ValueCache {
    private static final ValueCache instance = new ValueCache();
    private final u_2 cache;

    ValueCache() {
        this.cache = new u_2(20);
    }

    public static ValueCache getInstance() {
        return instance;
    }

    public CachedModel get(String _key) {
        if (_key == null) {
            return null;
        }
        // The cast throws ClassCastException if the stored value is not a CachedModel.
        return (CachedModel) this.cache.c(_key);
    }

    public void put(String _key, CachedModel value) {
        if (_key == null) {
            return;
        }
        this.cache.d(_key, value);
    }
}
