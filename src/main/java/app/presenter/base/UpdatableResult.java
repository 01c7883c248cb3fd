/*
 * Pairs update and load with result(); declares no members itself.
 */
package app.presenter.base;

public interface UpdatableResult extends Updatable, Resultable {
}
