/*
 * Holds a byte array behind copies: the constructor copies it in through ArrayCopies, and each
 * getBytes call copies it out again.
 */
package app.bytes;

import app.security.payload.ToggleablePayloadBase;

import arrays.ArrayCopies;

public class ByteArrayHolder extends ToggleablePayloadBase {
    final byte[] bytes;

    public ByteArrayHolder(byte[] bytes) {
        super(false);
        this.bytes = ArrayCopies.copyOf(bytes);
    }

    public byte[] getBytes() {
        return ArrayCopies.copyOf(bytes);
    }
}
