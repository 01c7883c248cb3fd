package app.presenter.base;

import io.reactivex.rxjava3.core.Observable;

/**
 * Adds pause(), returning Observable, to the inherited stop().
 */
public interface Pausable extends Stoppable {
    Observable pause();
}
