package app.presenter.base;

import io.reactivex.rxjava3.core.Observable;

/**
 * A single result() method returning Observable.
 */
public interface Resultable {
    Observable result();
}
