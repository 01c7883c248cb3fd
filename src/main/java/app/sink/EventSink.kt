package app.sink

import app.events.ShutdownHooks

/**
 * Where dispatched events are finished: runs the finishing step, and a failure in it shuts the
 * tracking down instead of reaching the app.
 */
open class EventSink {
    open fun <T> accept(event: T, block: (T) -> Unit) {
        try {
            if (!ShutdownHooks.isShutdown()) block(event)
        } catch (death: ThreadDeath) {
            throw death
        } catch (t: Throwable) {
            ShutdownHooks.shutdown(t)
        }
    }
}
