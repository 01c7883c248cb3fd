/*
 * Holds a short array, copying it through ArrayCopies on construction and again on each read, and
 * passes true to its base class.
 */
package app.bytes;

import app.security.payload.ToggleablePayloadBase;

import arrays.ArrayCopies;

public class ShortArrayHolder extends ToggleablePayloadBase {
    final short[] shorts;

    public ShortArrayHolder(short[] shorts) {
        super(true);
        this.shorts = ArrayCopies.copyOf(shorts);
    }

    public short[] getShorts() {
        return ArrayCopies.copyOf(shorts);
    }
}
