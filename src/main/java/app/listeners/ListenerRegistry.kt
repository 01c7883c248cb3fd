/*
 * Keeps cancel listeners in a list and cancels them newest first. Duplicates are kept, and
 * removeListener drops only the first match.
 */
package app.listeners

private class ListenerRegistry {
    private val listeners = ArrayList<CancelListener>()

    fun addListener(listener: CancelListener) {
        listeners.add(listener)
    }

    fun notifyListeners() {
        // Notify in reverse registration order
        listeners.indices.reversed().forEach { listeners[it].cancel() }
    }

    fun removeListener(listener: CancelListener) {
        listeners.remove(listener)
    }
}
