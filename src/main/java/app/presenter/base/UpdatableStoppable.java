/*
 * Combines update, stop and result contracts; declares nothing itself.
 */
package app.presenter.base;

public interface UpdatableStoppable extends StoppableResult, UpdatableResult, Stoppable, Updatable, Resultable {
}
