package app.security.payload;

import app.security.CryptoParameters;

/**
 * Holds its own copy of a range of a byte array.
 */
public class ByteArrayCopy implements CryptoParameters {
    public ByteArrayCopy(byte[] source) {
        this(source, 0, source.length);
    }

    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public ByteArrayCopy(byte[] source, int offset, int length) {
        this.bytes = new byte[length];
        // The offset and length must lie within source, or System.arraycopy throws. A length of
        // zero gives an empty array.
        System.arraycopy(source, offset, this.bytes, 0, length);
    }
}
