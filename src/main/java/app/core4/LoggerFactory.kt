/*
 * Produces dispatchers: a named HandlerDispatcher, one bound to the main looper and labelled
 * "main", or a ScheduledDispatcher whose priority may be null.
 */
package app.core4

import android.os.Looper
import executors.Dispatcher
import executors.HandlerDispatcher
import executors.ScheduledDispatcher

internal class LoggerFactory : ILoggerFactory {
    override fun createLogger(name: String): Dispatcher = HandlerDispatcher(name)

    override fun createMainLogger(): Dispatcher = HandlerDispatcher(Looper.getMainLooper(), "main")

    override fun createNamedLogger(name: String, priority: Int?): Dispatcher =
        ScheduledDispatcher(name, priority)
}
