/*
 * Numbers four photo sources 1 to 4, one above each ordinal: UPLOAD has ordinal 0 but getValue
 * returns 1.
 */
package app.lease;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PhotoSource {
    UPLOAD(1),
    FACEBOOK(2),
    GOOGLE(3),
    GRAVATAR(4);

    private static final EnumEntries<PhotoSource> entries = EnumEntriesKt.enumEntries(values());
    private final int value;

    PhotoSource(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
