package app.ui;

/**
 * Signifies that we can check whether something is ready
 */
public interface Checkable {

    /**
     * A plain query with no arguments. Each implementation decides what ready means.
     */
    boolean isReady();
}
