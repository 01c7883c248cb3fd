/*
 * Makes a coroutine scope closeable. Closing it cancels the Job in the given context, if there is
 * one, and so the coroutines launched under that Job.
 */
package app.concurrent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/**
 * A [CoroutineScope] that cancels its [coroutineContext] when closed.
 */
class CloseableCoroutineScope(
    coroutineContext: CoroutineContext,
) : AutoCloseable, CoroutineScope {
    override val coroutineContext: CoroutineContext = coroutineContext

    override fun close() {
        coroutineContext.cancel()
    }
}
