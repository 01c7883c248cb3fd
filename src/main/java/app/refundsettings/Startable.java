/*
 * Contract for an object that exposes a Completable subscription and can be started, with
 * BaseStartable as a BaseListView base for implementations.
 */
package app.refundsettings;

import app.viewmodels.BaseListView;

import io.reactivex.rxjava3.core.Completable;

public interface Startable {

    abstract class BaseStartable extends BaseListView implements Startable {

    }

    Completable getSubscription();

    void start();
}
