/*
 * Gives each entity kind a fixed int value read through getValue.
 */
package app.lease;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum EntityType {
    NONE(0),
    RENTAL_OWNER(1),
    PROPERTY(2),
    UNIT(3),
    LEASE(4),
    TENANT(5),
    ASSOCIATION_OWNER(6),
    VENDOR(7),
    /**
     * Values skip numbers, so they differ from ordinals from here on: TASK has ordinal 8 but value
     * 10, so getValue, not ordinal(), gives the code.
     */
    TASK(10),
    JOURNAL(12),
    STAFF_MEMBER(14),
    ASSOCIATION(16),
    OWNERSHIP_ACCOUNT(17),
    ASSOCIATION_UNIT(19),
    ACCOUNT(20),
    APPLICANT(23),
    SMS(30),
    ASSOCIATION_TENANT(37),
    VIOLATION(39),
    USER(40),
    PROFILE_PHOTO(86);

    private static final EnumEntries<EntityType> entries = EnumEntriesKt.enumEntries(values());
    private final int value;

    EntityType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
