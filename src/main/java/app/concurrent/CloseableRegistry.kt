package app.concurrent

/**
 * [CloseableRegistry] holds [AutoCloseable] objects
 * and closes them all when [closeAll] is called.
 */
public class CloseableRegistry {
    /**
     * Read outside the lock, so an add after closeAll closes its resource instead of storing it.
     */
    @Volatile
    private var closed = false

    private val lock = Any()

    private val closeablesByKey = LinkedHashMap<String, AutoCloseable?>()

    private val closeables = LinkedHashSet<AutoCloseable>()

    /**
     * Add new [AutoCloseable] to the registry to
     * be closed when [CloseableRegistry.closeAll] is called.
     * If the registry is already closed, the [AutoCloseable] is closed right away.
     *
     * @param closeable The [AutoCloseable] to be closed
     */
    public fun addCloseable(closeable: AutoCloseable) {
        if (closed) {
            closeResource(closeable)
            return
        }
        synchronized(lock) {
            if (!closed) {
                closeables.add(closeable)
                return
            }
        }
        closeResource(closeable)
    }

    /**
     * Add a new [AutoCloseable] to the registry, using a [String] key.
     * If the registry is already closed, the [AutoCloseable] is closed right away.
     *
     * @param key the [String] key, can be used for lookup using [getCloseable]
     * @param closeable The [AutoCloseable] to be closed
     */
    public fun addKeyedCloseable(key: String, closeable: AutoCloseable) {
        if (closed) {
            closeResource(closeable)
            return
        }
        // The previous value for the key is closed outside the lock, after the new one is stored;
        // if that close throws, the replacement stays registered.
        var oldCloseable: AutoCloseable?
        synchronized(lock) {
            // Get the old one, and replace with the new value; once closed, the new one is closed
            // instead of stored.
            oldCloseable = if (closed) closeable else closeablesByKey.put(key, closeable)
        }

        // Attempt to close the old closeable.
        closeResource(oldCloseable)
    }

    /**
     * Mark this [CloseableRegistry] as closed and close all
     * [AutoCloseables][AutoCloseable] it contains, the keyed ones first.
     * If an [AutoCloseable.close] throws, the exception is rethrown
     * wrapped in a [RuntimeException].
     */
    public fun closeAll() {
        // Only the first call closes anything.
        if (closed) {
            return
        }
        // Set before taking the lock, so adds that see it from now on close their resource
        // themselves.
        closed = true

        synchronized(lock) {
            // Keyed entries are never removed, so getCloseable still returns them after closing.
            for (entry in closeablesByKey.values) {
                closeResource(entry)
            }

            // If any close throws, the rest stay open and closeables is not cleared, but closed is
            // already true, so a second closeAll does nothing.
            for (entry in closeables) {
                closeResource(entry)
            }
            closeables.clear()
        }
    }

    /**
     * Get an Object that was registered with a key.
     *
     * @param key the [String] key
     * @return an Object that was associated with the key, `null` if no [AutoCloseable]
     * is associated with the key
     */
    public fun getCloseable(key: String): AutoCloseable? = synchronized(lock) {
        closeablesByKey[key]
    }

    /**
     * Null is ignored. Any Exception from close, checked or not, is rethrown wrapped in
     * RuntimeException.
     */
    private fun closeResource(closeable: AutoCloseable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }
}
