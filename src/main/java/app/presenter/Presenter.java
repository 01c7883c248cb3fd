/*
 * Declares access to a Condition and a reset operation.
 */
package app.presenter;

public interface Presenter {
    Condition getCondition();
    void reset();
}
