/*
 * Adds reload() to Loadable's load(boolean) contract.
 */
package app.presenter.base;

public interface Reloadable extends Loadable {
    void reload();
}
