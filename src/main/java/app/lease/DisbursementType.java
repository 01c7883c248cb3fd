/*
 * Maps three disbursement kinds to the int values 0, 1 and 2, which here equal each constant's
 * ordinal, read through getValue.
 */
package app.lease;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DisbursementType {
    NONE(0),
    CHECK(1),
    DIRECT_DEPOSIT(2);

    private static final EnumEntries<DisbursementType> entries = EnumEntriesKt.enumEntries(values());
    private final int value;

    DisbursementType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
