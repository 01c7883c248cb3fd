package app.presenter.base;

import dd.h_2;

/**
 * Adds pause(), returning h_2, to the inherited stop().
 */
public interface Pausable extends Stoppable {
    h_2 pause();
}
