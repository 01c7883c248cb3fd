/*
 * Tags two request kinds with fixed long codes, 1684 and 1687, unrelated to ordinals and exposed
 * through getCode.
 */
package app.lease;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RequestType {
    MAINTENANCE_REQUEST(1684),
    GENERAL_INQUIRY(1687);

    private static final EnumEntries<RequestType> entries = EnumEntriesKt.enumEntries(values());
    private final long code;

    RequestType(long code) {
        this.code = code;
    }

    public final long getCode() {
        return this.code;
    }
}
