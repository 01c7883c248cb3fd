package app.presenter.base;

import io.reactivex.rxjava3.core.Observable;

/**
 * load takes one boolean flag and returns Observable.
 */
public interface Loadable {
    Observable load(boolean membershipsRequest);
}
