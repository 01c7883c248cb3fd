/*
 * Combines update, reload and result contracts; declares no members itself.
 */
package app.presenter.base;

public interface FullUpdatable extends UpdatableResult, Updatable, Reloadable, Resultable {
}
