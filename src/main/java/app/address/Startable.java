/*
 * Joins value fetching and event hooks with start(); StartableBase pairs it with BaseView.
 */
package app.address;

import app.viewmodels.BaseView;
import app.viewmodels.EventHooks;
import app.viewmodels.ValueFetcher;

public interface Startable extends ValueFetcher, EventHooks {
    void start();

    abstract class StartableBase extends BaseView implements Startable {
    }
}
