package app.zensania;

import app.viewmodels.BaseListView;

import dd.b_2;

/**
 * Something with a start step and a subscription getter.
 */
public interface Startable {

    /**
     * Abstract base joining BaseListView with this interface.
     */
    abstract class BaseStartable extends BaseListView implements Startable {

    }

    b_2 getSubscription();

    void start();
}
