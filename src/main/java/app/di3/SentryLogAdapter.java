/*
 * Implements ErrorLogger by sending tags, users, throwables and messages to three pluggable
 * outputs: a SentrySink, a leveled LogSink and a raw LogHandler. logWithCode turns a throwable
 * into log lines through logMessage and, when captureExceptions is set, reports it to Sentry.
 * logMessage picks between a forced console-only path and a normal path. On the normal path the
 * runtime enabled field, fed from the hub stream once observeEnabled is called, can mute the
 * LogSink.
 */
package app.di3;

import android.util.Log;

import app.auth.support.ErrorLogger;
import app.resources2.AppConfig;
import io.reactivex.rxjava3.core.Observable;
import io.sentry.ScopeCallback;
import io.sentry.Sentry;
import io.sentry.protocol.User;

public class SentryLogAdapter implements ErrorLogger {
    private final SentrySink sentry;
    private final LogSink logSink;
    private final LogHandler consoleLogger;
    /**
     * Gates both exception capture and breadcrumbs in Sentry.
     */
    private final boolean captureExceptions;
    private final boolean logEnabled;
    /**
     * Only consulted for messages logged with forceLogParam true.
     */
    private final boolean forceLog;
    private final Observable hub;

    /**
     * Starts true, so LogSink output flows until the hub emits false. Only the subscription made
     * in observeEnabled changes it.
     */
    private boolean enabled = true;


    /**
     * Wires the sinks to the static Sentry calls, AppLogger and Log.println. It passes
     * isCacheAllowed, isHttpLoggingOn and isLoggingEnabled as captureExceptions, logEnabled and
     * forceLog, in that order.
     */
    public SentryLogAdapter(Observable hub) {
        this(new SentrySink() {
            @Override
            public void recordMessage(String message) {
                Sentry.addBreadcrumb(message);
            }

            @Override
            public void configureScope(ScopeCallback consumer) {
                Sentry.configureScope(consumer);
            }

            @Override
            public void captureEvent(User event) {
                // The User built by reportError becomes the current Sentry user; it is not sent as
                // a separate event.
                Sentry.setUser(event);
            }

            @Override
            public void captureException(Throwable throwable) {
                Sentry.captureException(throwable);

            }
        }, new LogSink() {
            @Override
            public void error(String tag, String msg) {
                io.shipbook.shipbooksdk.Log.e(tag, msg);
            }

            @Override
            public void warn(String tag, String msg) {
                io.shipbook.shipbooksdk.Log.w(tag, msg);
            }

            @Override
            public void info(String tag, String msg) {
                io.shipbook.shipbooksdk.Log.i(tag, msg);
            }

            @Override
            public void debug(String tag, String msg) {
                io.shipbook.shipbooksdk.Log.d(tag, msg);
            }

            @Override
            public void verbose(String tag, String msg) {
                io.shipbook.shipbooksdk.Log.v(tag, msg);
            }
        }, Log::println, AppConfig.isCacheAllowed, AppConfig.isHttpLoggingOn, AppConfig.isLoggingEnabled, hub);
    }

    public SentryLogAdapter(SentrySink sentry, LogSink logSink, LogHandler consoleLogger, boolean captureExceptions, boolean logEnabled, boolean forceLog, Observable hub) {
        this.sentry = sentry;
        this.logSink = logSink;
        this.consoleLogger = consoleLogger;
        this.captureExceptions = captureExceptions;
        this.logEnabled = logEnabled;
        this.forceLog = forceLog;
        this.hub = hub;
    }

    /**
     * Any implementation can be passed through the second constructor in place of the static
     * Sentry calls.
     */
    public interface SentrySink {
        void recordMessage(String message);

        void configureScope(ScopeCallback consumer);

        void captureEvent(User event);

        void captureException(Throwable throwable);
    }

    public interface LogSink {
        void error(String tag, String msg);

        void warn(String tag, String msg);

        void info(String tag, String msg);

        void debug(String tag, String msg);

        void verbose(String tag, String msg);
    }

    /**
     * Receives every normal-path line, and forced lines when allowed, as an android.util.Log
     * priority, tag and message.
     */
    public interface LogHandler {
        void log(int level, String tag, String msg);
    }

    /**
     * Unboxes the Boolean, so a null emission throws NullPointerException.
     */
    private void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void reportEvent(final String tag, final String value) {
        // A null value removes the tag from the Sentry scope; any other value sets or replaces it.
        sentry.configureScope(scope -> {
            if (value == null) {
                scope.removeTag(tag);
            } else {
                scope.setTag(tag, value);
            }
        });
    }

    @Override
    public void reportError(String message) {
        final User event = new User();
        // The message is stored as the user id, not as event text.
        event.setId(message);
        sentry.captureEvent(event);
    }

    @Override
    public void logThrowable(Throwable th, String tag, String message) {
        logWithCode(Log.ERROR, th, tag, message);
    }

    @Override
    public void logWithCode(int priority, Throwable throwable, String tag, String additionalMsg) {
        // A null throwable makes the whole call do nothing, even when a message is given.
        if (throwable != null) {
            // A null tag skips both log lines, but the throwable is still captured and printed.
            // For example, IOException("timeout") with additionalMsg "retry" logs "Reporting non
            // fatal IOException(timeout) with log: retry".
            if (tag != null) {
                // Passing false sends the line down the normal path, so it also becomes a Sentry
                // breadcrumb when captureExceptions is set.
                logMessage(priority, tag, String.format("Reporting non fatal %s(%s)%s", throwable.getClass().getSimpleName(), throwable.getMessage(), additionalMsg != null ? " with log: " + additionalMsg : ""), false);
            }
            if (captureExceptions) {
                sentry.captureException(throwable);
            }
            if (tag != null) {
                // The confirmation line always goes out at INFO, whatever priority the caller
                // gave.
                logMessage(Log.INFO, tag, String.format("Non fatal reported %s(%s)%s", throwable.getClass().getSimpleName(), throwable.getMessage(), additionalMsg != null ? " with log: " + additionalMsg : ""), false);
            }
            // The stack trace is printed to standard error whatever the flags or tag.
            throwable.printStackTrace();
        }
    }

    @Override
    public void logMessage(int priority, String tag, String msg, boolean forceLogParam) {
        // Lines with a null tag or body reach no output at all.
        if (tag == null || msg == null) {
            return;
        }
        // Forced lines go only to consoleLogger, and only when the forceLog flag is set; they
        // never reach Sentry or the LogSink.
        if (forceLogParam) {
            if (forceLog) {
                consoleLogger.log(priority, tag, msg);
            }
        } else {
            if (captureExceptions) {
                sentry.recordMessage(msg);
            }
            // The LogSink needs both the constructor flag and the runtime enabled flag.
            if (logEnabled && enabled) {
                switch (priority) {
                    case Log.ERROR:
                        logSink.error(tag, msg);
                        break;
                    case Log.INFO:
                        logSink.info(tag, msg);
                        break;
                    case Log.DEBUG:
                        logSink.debug(tag, msg);
                        break;
                    case Log.WARN:
                        logSink.warn(tag, msg);
                        break;
                    // Any other priority, such as Log.VERBOSE or Log.ASSERT, is written as
                    // verbose.
                    default:
                        logSink.verbose(tag, msg);
                        break;
                }
            }
            // The console line is written on the normal path whatever the flags, so turning
            // enabled off silences only the LogSink.
            consoleLogger.log(priority, tag, msg);
        }
    }


    public ErrorLogger observeEnabled() {
        // Each hub emission is cast to Boolean and replaces enabled; a non-Boolean emission throws
        // ClassCastException in the subscriber.
        hub.subscribe(it -> setEnabled((Boolean) it));
        return this;
    }
}
