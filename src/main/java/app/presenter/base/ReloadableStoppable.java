/*
 * Combines stop, reload and result contracts; declares no members itself.
 */
package app.presenter.base;

public interface ReloadableStoppable extends StoppableResult, Stoppable, Reloadable, Resultable {
}
