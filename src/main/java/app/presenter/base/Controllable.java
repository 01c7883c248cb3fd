package app.presenter.base;

import dd.h_2;

/**
 * pause() and stop() are redeclared unchanged; cancel() is the only addition.
 */
public interface Controllable extends Pausable {
    void cancel();

    @Override
    h_2 pause();

    @Override
    void stop();
}
