package app.auth.support

import android.util.Log

/**
 * Logger that scrubs messages with the injected [Redactor] unless the mode
 * bypasses it, and forwards them to the sink or to standard output.
 */
open class ScrubbingLogger(
    private val logScrubber: Redactor,
    private val sink: ErrorLogger?
) {
    /**
     * Marker type that lets either enum be passed as mode.
     */
    interface LogMode

    enum class LogVisibilityMode : LogMode {
        NORMAL,
        SENSITIVE_LOCAL_DEV_ONLY
    }

    enum class ScrubBypassMode : LogMode {
        SKIP_SCRUBBER,
        SKIP_SCRUBBER_SENSITIVE_LOCAL_DEV_ONLY
    }

    private fun log(level: Int, tag: String?, message: String?, mode: LogMode) {
        // Scrub the message unless the mode bypasses the scrubber.
        val scrubbed = if (mode == ScrubBypassMode.SKIP_SCRUBBER || mode == ScrubBypassMode.SKIP_SCRUBBER_SENSITIVE_LOCAL_DEV_ONLY) {
            message
        } else {
            logScrubber.redact(message)
        }

        // The LOCAL_DEV_ONLY member of either enum marks the message as sensitive. This flag only
        // reaches the sink.
        val isSensitive = mode == LogVisibilityMode.SENSITIVE_LOCAL_DEV_ONLY || mode == ScrubBypassMode.SKIP_SCRUBBER_SENSITIVE_LOCAL_DEV_ONLY

        // With no sink, isSensitive is unused and the message goes to standard output.
        if (sink == null) {
            System.out.printf("%d - %s - %s", level, tag, scrubbed)
        } else {
            sink.logMessage(level, tag, scrubbed, isSensitive)
        }
    }

    /**
     * Lets Java callers omit mode, which then defaults to NORMAL: scrubbed and not sensitive.
     */
    @JvmOverloads
    open fun debug(tag: String?, message: String?, mode: LogMode = LogVisibilityMode.NORMAL) {
        log(Log.DEBUG, tag, message, mode)
    }

    @JvmOverloads
    open fun error(tag: String?, message: String?, mode: LogMode = LogVisibilityMode.NORMAL) {
        log(Log.ERROR, tag, message, mode)
    }

    @JvmOverloads
    open fun info(tag: String?, message: String?, mode: LogMode = LogVisibilityMode.NORMAL) {
        log(Log.INFO, tag, message, mode)
    }

    @JvmOverloads
    open fun warn(tag: String?, message: String?, mode: LogMode = LogVisibilityMode.NORMAL) {
        log(Log.WARN, tag, message, mode)
    }

    /**
     * Low-level error report. Routes to the sink with the given level,
     * or falls back to printStackTrace when there is no sink.
     */
    open fun logWithLevel(level: Int, e: Throwable?, tag: String?, message: String?) {
        // With no sink, only the stack trace is printed. The level, tag and message are dropped.
        if (sink == null) {
            e?.printStackTrace()
        } else {
            sink.logWithCode(level, e, tag, message)
        }
    }

    /**
     * Reports an exception with level [Log.ERROR].
     */
    /** [report] and [error] under the names the card update logs by. */
    fun logError(e: Throwable?, tag: String?, message: String?) = report(e, tag, message)

    fun logMessage(tag: String?, message: String?) = error(tag, message)

    open fun report(e: Throwable?, tag: String? = null, message: String? = null) {
        logWithLevel(Log.ERROR, e, tag, message)
    }
}
