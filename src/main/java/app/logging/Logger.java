package app.logging;

public abstract class Logger {
    public static void log(String message) {
        LogWriter.log(truncate(message));
    }

    public static void flush() {
        LogWriter.flush();
    }

    public static boolean isEnabled() {
        return LogState.isEnabled();
    }

    /**
     * Keeps at most 127 characters: a 200-character message loses its last 73.
     */
    private static String truncate(String message) {
        if (message.length() <= 127) return message;
        return message.substring(0, 127);
    }
}
