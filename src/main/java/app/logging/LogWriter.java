package app.logging;

import android.util.Log;

/**
 * Writes the messages Logger lets through to the platform log under one tag.
 */
final class LogWriter {
    static final String TAG = "Resident";

    private LogWriter() {
    }

    static void log(String message) {
        log(Log.INFO, message);
    }

    static void log(int level, String message) {
        Log.println(level, TAG, message);
    }

    static void flush() {
        // Log.println writes through at once; nothing is buffered here.
    }
}
