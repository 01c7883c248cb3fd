/*
 * Pairs stop() with result(); declares no members itself.
 */
package app.presenter.base;

public interface StoppableResult extends Stoppable, Resultable {
}
