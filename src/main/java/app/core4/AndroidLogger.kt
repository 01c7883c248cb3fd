/*
 * Writes messages to the Android system log under one fixed tag, mapping each LogLevel to a
 * platform priority; throwables take the same path as their printed stack trace.
 */
package app.core4

import android.os.Looper
import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter
import logging.LogLevel

internal class AndroidLogger(private val tag: String) : BasePresenter {

    /**
     * myLooper() is null on a thread without a looper, so such threads report false.
     */
    override fun isOnMainThread(): Boolean = Looper.getMainLooper() == Looper.myLooper()

    override fun logMessage(logLevel: LogLevel, message: String) {
        Log.println(toPriority(logLevel), tag, message)
    }

    override fun logThrowable(logLevel: LogLevel, throwable: Throwable) {
        logMessage(logLevel, stackTraceToString(throwable))
    }

    private fun stackTraceToString(e: Throwable): String {

        val writer = StringWriter()
        // Captures the whole printed trace, causes included, into a string instead of standard
        // error.
        e.printStackTrace(PrintWriter(writer))

        return writer.toString()
    }

    private companion object {

        fun toPriority(logLevel: LogLevel): Int = when (logLevel) {
            LogLevel.Verbose -> Log.VERBOSE
            LogLevel.Debug -> Log.DEBUG
            LogLevel.Info -> Log.INFO
            LogLevel.Warning -> Log.WARN
            LogLevel.Error -> Log.ERROR
        }
    }
}
