/*
 * Three cache policies; a private Kotlin EnumEntries list holds them in declaration order.
 */
package app.resources;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CachePolicy {
    Automatic,
    Never,
    Full;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
