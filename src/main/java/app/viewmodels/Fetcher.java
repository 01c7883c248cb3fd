/*
 * Exposes a single fetch method that returns an RxJava Observable.
 */
package app.viewmodels;

import io.reactivex.rxjava3.core.Observable;

public interface Fetcher {
    Observable fetch();
}
