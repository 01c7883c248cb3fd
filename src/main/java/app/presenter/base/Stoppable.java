package app.presenter.base;

/**
 * A single no-argument stop() with no result.
 */
public interface Stoppable {
    void stop();
}
