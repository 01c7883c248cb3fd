/*
 * Payload holding a header, version, IV and cipher text; the two byte arrays pass through
 * ArrayCopies.copy both when stored and when returned, while header and version are kept and
 * returned as given.
 */
package app.security.payload;

import app.security.CryptoParameters;
import app.util.ArrayCopies;

/**
 * Keeps its own copies of the byte arrays it is given and hands out copies.
 */
public class SealedPayload implements CryptoParameters {

    private ByteArrayCopy header;

    private byte[] iv;

    private int version;

    private byte[] cipherText;

    public SealedPayload(ByteArrayCopy header, int version, byte[] iv, byte[] cipherText) {
        this.header = header;
        this.iv = ArrayCopies.copy(iv);
        this.version = version;
        this.cipherText = ArrayCopies.copy(cipherText);
    }

    public byte[] getCipherText() {
        return ArrayCopies.copy(this.cipherText);
    }

    public ByteArrayCopy getHeader() {
        // The header is returned as the stored instance, not passed through ArrayCopies.copy.
        return this.header;
    }

    public int getVersion() {
        return this.version;
    }

    public byte[] getIv() {
        return ArrayCopies.copy(this.iv);
    }
}
