package app.auth.support;

/** Claim keys passed to the account JWT reader. */
public final class ClaimKeys extends AccountJwtReader {

    /**
     * The private constructor keeps this the only instance.
     */
    public static final ClaimKeys INSTANCE = new ClaimKeys();

    private ClaimKeys() {
        // Arguments bind by position, so keep this order when editing.
        super("AccountId", "Domain", "UserId", "UserGuid", "name", "AuthServerJWT");
    }
}
