/*
 * Combines the stop, reload, update and result contracts into one marker type.
 */
package app.presenter.base;

public interface FullSession extends UpdatableStoppable, ReloadableStoppable, FullUpdatable, UpdatableResult, StoppableResult, Stoppable, Updatable, Reloadable, Resultable {
}
