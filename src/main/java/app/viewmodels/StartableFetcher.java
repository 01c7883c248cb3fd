package app.viewmodels;

import app.reactive.Observable;

public interface StartableFetcher extends EventHooks, Fetcher {
    Observable getStartSettings();
    /**
     * Does nothing by default; implementers needing startup work override it.
     */
    default void start() { };
}
