/*
 * Extends Fetcher with a second Observable source for settings.
 */
package app.viewmodels;

import io.reactivex.rxjava3.core.Observable;

public interface ValueFetcher extends Fetcher {
    Observable getSettingsSource();
}
