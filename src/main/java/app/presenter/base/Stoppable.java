package app.presenter.base;

/**
 * A single no-argument stop() with no result.
 */
public interface Stoppable {
    void stop();

    /** Loads again: the name the screens call [stop] by. */
    default void refresh() {
        stop();
    }
}
