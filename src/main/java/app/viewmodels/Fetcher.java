package app.viewmodels;

import app.reactive.Observable;

public interface Fetcher {
    /**
     * Returns the stream that supplies this source's data.
     */
    Observable fetch();
}
