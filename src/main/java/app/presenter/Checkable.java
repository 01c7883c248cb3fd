/*
 * Declares a single readiness check that returns a boolean.
 */
package app.presenter;

public interface Checkable {
    boolean isReady();
}
