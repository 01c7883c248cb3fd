package app.viewmodels;

import app.reactive.Observable;

/**
 * A fetcher that also exposes a separate settings stream.
 */
public interface ValueFetcher extends Fetcher {
    Observable getSettingsSource();
}
