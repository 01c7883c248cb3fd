package app.logging;

import android.util.Log;

/**
 * The lowest level Logger writes; messages below it are dropped.
 */
public final class LogState {
    private static volatile int minLevel = Log.INFO;

    private LogState() {
    }

    public static boolean isEnabled() {
        return minLevel <= Log.ASSERT;
    }

    public static boolean isLoggable(int level) {
        return level >= minLevel;
    }

    public static void setMinLevel(int level) {
        minLevel = level;
    }
}
