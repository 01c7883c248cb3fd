/*
 * Adds a start-settings observable and a no-op default start to EventHooks and Fetcher.
 */
package app.viewmodels;

import io.reactivex.rxjava3.core.Observable;

public interface StartableFetcher extends EventHooks, Fetcher {
    Observable getStartSettings();
    default void start() { };
}
