/*
 * Extends Loadable with update(Object), which takes an untyped payload.
 */
package app.presenter.base;

public interface Updatable extends Loadable {
    void update(Object updateData);
}
