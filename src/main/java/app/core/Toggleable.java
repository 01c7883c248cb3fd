/*
 * Contract for an object that reports whether it is currently active.
 */
package app.core;

public interface Toggleable {

    boolean isActive();
}
