package app.presenter.base;

import dd.h_2;

/**
 * load takes one boolean flag and returns h_2.
 */
public interface Loadable {
    h_2 load(boolean membershipsRequest);
}
