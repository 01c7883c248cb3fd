/*
 * Supplies a w1_2 state on demand; ThemeHolder implements it by delegation.
 */
package app.text.render;

import W.w1_2;

public interface StateProvider {
    w1_2 provideState();
}
