package app.security.payload;

import app.security.CryptoParameters;

/**
 * Base payload carrying a single boolean flag.
 */
public abstract class ToggleablePayloadBase implements CryptoParameters {

    /**
     * This is package-private, so only classes in app.security.payload can read or change the
     * flag.
     */
    boolean enabled;

    public ToggleablePayloadBase(boolean enabled) {
        this.enabled = enabled;
    }
}
