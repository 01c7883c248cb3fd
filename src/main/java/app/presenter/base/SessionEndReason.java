/*
 * Lists four ways a session can end, each with fixed lowercase text from getDescription().
 */
package app.presenter.base;

import kotlin.NoWhenBranchMatchedException;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SessionEndReason {
    ABANDONED_USER_AGREEMENT_ACCEPTANCE,
    SESSION_EXPIRED_MODAL,
    ABANDONED_APP_RESUME_BIOMETRICS_CHECK,
    USER_INITIATED_SIGN_OUT;

    private static final EnumEntries ENTRIES;

    static {
        // ENTRIES wraps values() in Kotlin's EnumEntries list, built once when the enum loads.
        EnumEntries enumEntries = EnumEntriesKt.enumEntries(values());
        ENTRIES = enumEntries;
    }

    public final String getDescription() {
        switch (this) {
            case ABANDONED_USER_AGREEMENT_ACCEPTANCE:
                return "abandoned user agreement acceptance";
            case SESSION_EXPIRED_MODAL:
                return "session expired modal";
            case ABANDONED_APP_RESUME_BIOMETRICS_CHECK:
                return "abandoned app-resume biometrics check";
            case USER_INITIATED_SIGN_OUT:
                return "user initiated sign out";
            // Unreachable for the four constants; it throws as a Kotlin when with no matching
            // branch would.
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
