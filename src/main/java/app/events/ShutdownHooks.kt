/*
 * Runs a one-time SDK shutdown: every call logs, but only the first sets the flag and notifies
 * listeners; later listeners are dropped.
 */
package app.events

import app.logging.Logger
import java.util.concurrent.atomic.AtomicBoolean

object ShutdownHooks {

    private val shutdownStarted = AtomicBoolean(false)

    // Listeners are only taken while the SDK is still running
    private val listeners = mutableListOf<Listener>()

    fun addListener(listener: Listener) {
        synchronized(listeners) {
            if (!isShutdown()) {
                listeners.add(listener)
            }
        }
    }

    fun shutdown(t: Throwable) {
        Logger.error(
            "An unexpected error occurred. Heap SDK is shutting down.",
            t
        )
        // Only the first shutdown notifies the listeners
        if (!shutdownStarted.getAndSet(true)) {
            // Copying under the lock lets callbacks run unlocked; addListener checks the flag
            // under the same lock, so every accepted listener is copied.
            synchronized(listeners) { listeners.toList() }.forEach { it.onShutdown() }
        }
    }

    fun isShutdown(): Boolean {
        return shutdownStarted.get()
    }

    interface Listener {
        fun onShutdown()
    }

}
