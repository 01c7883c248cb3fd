/*
 * Extends EventReporter with three logging calls: a tagged throwable, a coded throwable with
 * version, and a coded message.
 */
package app.auth.support;

import app.core.EventReporter;

public interface ErrorLogger extends EventReporter {

    void logThrowable(Throwable t, String tag, String msg);

    void logWithCode(int code, Throwable t, String version, String msg);

    void logMessage(int code, String version, String msg, boolean summary);
}
