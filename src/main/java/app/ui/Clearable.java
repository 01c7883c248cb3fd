/*
 * Declares one no-argument clear method for releasing held state.
 */
package app.ui;

public interface Clearable {

    void clear();
}
