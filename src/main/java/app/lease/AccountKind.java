/*
 * Lists three account kinds as plain constants carrying no attached value or behavior.
 */
package app.lease;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AccountKind {
    MERCHANT,
    DEPOSIT_TRUST_ACCOUNT,
    RENT_REPORTING_ACCOUNT;

    private static final EnumEntries<AccountKind> entries = EnumEntriesKt.enumEntries(values());
}
