/*
 * Contract for work that reports whether it is running and tells registered listeners when it
 * starts and completes.
 */
package app.core;

public interface ProgressController {
    boolean isRunning();

    void addListener(ProgressListener listener);

    void removeListener(ProgressListener listener);

    public interface ProgressListener {
        void onStarted();
        void onCompleted();
    }
}
