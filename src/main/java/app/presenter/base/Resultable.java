package app.presenter.base;

import dd.h_2;

/**
 * A single result() method returning h_2.
 */
public interface Resultable {
    h_2 result();
}
