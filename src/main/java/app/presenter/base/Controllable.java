/*
 * Extends Pausable with cancel(); restates pause() and stop() unchanged.
 */
package app.presenter.base;

import io.reactivex.rxjava3.core.Observable;

public interface Controllable extends Pausable {
    void cancel();

    @Override
    Observable pause();

    @Override
    void stop();
}
