/*
 * Wraps a fixed boolean as a w1_2 value, boxed on each getValue.
 */
package app.text.render;

import W.w1_2;

final class BooleanState implements w1_2 {
    private final boolean value;

    public BooleanState(boolean value) {
        this.value = value;
    }

    @Override
    public Boolean getValue() {
        return this.value;
    }
}
