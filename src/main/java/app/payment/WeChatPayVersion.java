/*
 * Enum with a single constant that carries a fixed string, returned by getValue; a private static
 * field also holds the constants as Kotlin EnumEntries.
 */
package app.payment;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum WeChatPayVersion {

    WeChatPayV1("wechat_pay_beta=v1");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private final String value;

    private WeChatPayVersion(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
