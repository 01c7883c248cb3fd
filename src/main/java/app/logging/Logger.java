/*
 * Static logging front end that trims each message to at most 127 characters and hands it to
 * LogWriter, checking LogState first on every call that carries a level. The level helpers prefix
 * a source or tag with ': ' and append a Throwable's text, while the supplier variants build the
 * message only after the level check passes.
 */
package app.logging;

public abstract class Logger {
    /**
     * Unlike the leveled overload, this one skips the LogState check and always writes.
     */
    public static void log(String message) {
        LogWriter.log(truncate(message));
    }

    public static void log(String message, int level) {
        if (LogState.isLoggable(level)) LogWriter.log(level, truncate(message));
    }

    public static void trace(kotlin.jvm.functions.Function0<String> message) {
        // The supplier runs only when verbose logging is allowed, so costly message building is
        // skipped otherwise; log then checks the level a second time.
        if (LogState.isLoggable(android.util.Log.VERBOSE)) log(message.invoke(), android.util.Log.VERBOSE);
    }

    public static void debug(kotlin.jvm.functions.Function0<String> message) {
        if (LogState.isLoggable(android.util.Log.DEBUG)) log(message.invoke(), android.util.Log.DEBUG);
    }

    public static void debug(String message) {
        log(message, android.util.Log.DEBUG);
    }

    public static void debug(String message, String source) {
        log(source + ": " + message, android.util.Log.DEBUG);
    }

    public static void info(String message) {
        log(message, android.util.Log.INFO);
    }

    public static void info(String message, String source) {
        log(source + ": " + message, android.util.Log.INFO);
    }

    /**
     * The Throwable is appended by string concatenation, so only its toString text, or 'null', is
     * logged, not a stack trace.
     */
    public static void info(String message, String source, Throwable error) {
        log(source + ": " + message + " " + error, android.util.Log.INFO);
    }

    public static void warn(String message) {
        log(message, android.util.Log.WARN);
    }

    public static void warn(String message, String source) {
        log(source + ": " + message, android.util.Log.WARN);
    }

    public static void error(String message, Throwable error) {
        log(message + " " + error, android.util.Log.ERROR);
    }

    public static void error(String tag, String message, Throwable error) {
        log(tag + ": " + message + " " + error, android.util.Log.ERROR);
    }

    public static void flush() {
        LogWriter.flush();
    }

    public static boolean isEnabled() {
        return LogState.isEnabled();
    }

    /**
     * Keeps the first 127 characters, e.g. a 200-character message becomes characters 0 to 126; a
     * null message throws here.
     */
    private static String truncate(String message) {
        if (message.length() <= 127) return message;
        return message.substring(0, 127);
    }
}
