/*
 * Writes log messages to Android logcat at the priority matching their level, passing the attached
 * throwable when there is one.
 */
package app.appender

import logging.LogEvent
import logging.LogLevel
import logging.LogMessage
import android.util.Log

class ConsoleAppender(name: String, properties: Map<*, *>?) : Appender(name, properties) {

    /**
     * Settings passed here have no effect on output.
     */
    override fun configure(configuration: Map<*, *>?) {
        // Not implemented
    }

    override fun append(logEvent: LogEvent) {
        // Events that are not LogMessage instances are dropped without output.
        if (logEvent is LogMessage) {
            // The branch picks between Log's two-argument and three-argument overloads, so a stack
            // trace is only requested when one exists.
            if(logEvent.throwable == null )
            {
                // Any level outside these five produces no output.
                when(logEvent.level)
                {
                    LogLevel.Error -> Log.e(logEvent.tag, logEvent.message)
                    LogLevel.Warning -> Log.w(logEvent.tag, logEvent.message)
                    LogLevel.Info -> Log.i(logEvent.tag, logEvent.message)
                    LogLevel.Debug -> Log.d(logEvent.tag, logEvent.message)
                    LogLevel.Verbose -> Log.v(logEvent.tag, logEvent.message)
                    else -> Unit
                }
            }
            else
            {
                // For example, a Warning message carrying an exception goes to Log.w with its
                // stack trace appended.
                when(logEvent.level)
                {
                    LogLevel.Error -> Log.e(logEvent.tag, logEvent.message, logEvent.throwable)
                    LogLevel.Warning -> Log.w(logEvent.tag, logEvent.message, logEvent.throwable)
                    LogLevel.Info -> Log.i(logEvent.tag, logEvent.message, logEvent.throwable)
                    LogLevel.Debug -> Log.d(logEvent.tag, logEvent.message, logEvent.throwable)
                    LogLevel.Verbose -> Log.v(logEvent.tag, logEvent.message, logEvent.throwable)
                    else -> Unit
                }
            }
        }
    }
}
